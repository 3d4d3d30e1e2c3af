/*
 * Base for oval shapes exported under the oval tag; it adds nothing beyond ShapeObject, and its
 * null getAttribute makes exportXML skip the extra attribute.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class OvalObject extends ShapeObject {
	
	public OvalObject(IShape shape) {
		super(shape);
		this.tag = VmlTag.OVAL;
	}

	public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        return "[Oval:" + getString() + "]";
    }
    
    public String getAttribute() {
        return null;
    }

	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
