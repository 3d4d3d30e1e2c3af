/*
 * Holds lock settings as plain public fields. Its only behaviour is toString, which lists ext,
 * aspect ratio, text and shape type on one bracketed line.
 */
package com.tf.drawing.vml.model;

public final class Lock {

    public String ext;
    
    public int aspectRatio;
    
    public boolean text;
    
    public boolean shapeType;


    public final String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("[Lock ");
        buff.append("v:ext= ").append(ext);
        buff.append(" aspectratio=").append(aspectRatio);
        buff.append(" text=").append(text);
        buff.append(" shapetype=").append(shapeType);
        buff.append(" ]");
        
        return buff.toString();        
    }


}
