/*
 * Holds a text box's id and its four margins in left, top, right, bottom order. Each instance
 * starts with the DEFAULT_INSETS values. toString lists them by side.
 */
package com.tf.drawing.vml.model;

public final class TextBox implements VmlElement2 {

    public String id;
    
    /**
     * Margins (left, top, right, bottom)
     */
    public int[] insets = new int[4];

    /**
     * default values: left, right = "0.1in", top, bottom = "0.05in"
     */
    public static final int[] DEFAULT_INSETS = {142, 74, 142, 74};

    public TextBox(){
        // Copies the values one by one, so each instance gets its own insets array and changing
        // one text box's margins leaves the shared defaults untouched.
        for(int i = 0; i < DEFAULT_INSETS.length; i++) this.insets[i] = DEFAULT_INSETS[i];
    }
    
    public final String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("[TextBox:");
        buff.append("id=").append(id);
        buff.append(",insets=(");
        buff.append("L=").append(insets[0]);
        buff.append(",T=").append(insets[1]);
        buff.append(",R=").append(insets[2]);
        buff.append(",B=").append(insets[3]);
        buff.append(")]");
        return buff.toString();
    }
    
    public final String toVml() {
        return "";
    }
}
