/*
 * Base for rectangle shapes exported under the rect tag; it adds nothing to ShapeObject, and its
 * null getAttribute keeps exportXML from writing an extra attribute.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class RectObject extends ShapeObject {
	
	public RectObject(IShape shape) {
		super(shape);
		this.tag = VmlTag.RECT;
	}

	public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        return "[Rect:" + getString() + "]";
    }
    
    public String getAttribute() {
        return null;
    }

	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
