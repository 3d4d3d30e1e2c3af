/*
 * Base for line shapes that are exported under the line tag. It keeps start and end coordinates,
 * which start at zero and are printed by toString; subclasses supply the client attribute and
 * element text.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class LineObject extends ShapeObject {
    public float _fromX;
    public float _fromY;
    public float _toX;
    public float _toY;
    
	public LineObject(IShape shape) {
		super(shape);
		
        _fromX = 0;
        _fromY = 0;
        _toX   = 0;
        _toY   = 0;
		
        this.tag = VmlTag.LINE;
    }
    
    public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        return "[Line:" + getString() + "\n" +
               "from=" + _fromX + "," + _fromY + " to=" + _toX + "," + _toY + "]";
    }

	/**
	 * Returning null makes exportXML add no extra attribute for lines.
	 */
	public String getAttribute() {
		return null;
	}
	
	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
