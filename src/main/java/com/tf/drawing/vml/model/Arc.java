/*
 * Models a VML arc shape as an abstract shape object with a start and end angle. The constructor
 * passes the shape to the superclass and sets the tag to ARC. Concrete subclasses supply the
 * client attribute and element strings. This class returns null for the attribute string and for
 * the area.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class Arc extends ShapeObject {

    /**
     * Start angle; default = 0.
     */
    public int _startAngle;
    
    /**
     * End angle; default = 90.
     */
    public int _endAngle = 90;

    public Arc(IShape shape){
        super(shape);
        this.tag = VmlTag.ARC;
    }
    
    public abstract String getClientAttribute();

    public abstract String getClientElement();

    public String getAttribute(){
        return null;
    }

    public java.awt.geom.Area getArea(){
        return null;
    }

    public String toString(){
        StringBuffer buff = new StringBuffer();
        buff.append(getString());
        buff.append("\nstartangle=").append(_startAngle);
        buff.append(",endangle=").append(_endAngle);
        // The prefix is inserted only after everything else is appended, so it lands before the
        // inherited getString() text, giving for example "[Arc:...\nstartangle=0,endangle=90]".
        buff.insert(0, "[Arc:");
        buff.append("]");
        return buff.toString();
    }
}
