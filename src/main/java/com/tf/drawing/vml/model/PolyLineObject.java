/*
 * Base for polyline shapes exported under the polyline tag. It holds the points as a public array
 * that toString lists, and subclasses supply the client attributes and elements.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Point;

public abstract class PolyLineObject extends ShapeObject {
    public Point[] _points;

    
    public PolyLineObject(IShape shape) {
		super(shape);
		
	    this.tag = VmlTag.POLYLINE;
	}

    public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        
        buffer.append("[PolyLine:" + getString() + "\n");
        buffer.append("points......................\n");
        // A polyline whose points were never set prints null instead of failing.
        if (_points == null) {
            buffer.append("null");
        } else {
            for (int i = 0; i < _points.length; i++) {
                buffer.append(_points[i] + "\n");
            }
        }
        buffer.append("............................");
        
        return buffer.toString() + "]";
    }
    
    /**
     * Null here means exportXML adds no extra attribute, so this class does not write the points
     * itself.
     */
    public String getAttribute() {
        return null;
    }

	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
