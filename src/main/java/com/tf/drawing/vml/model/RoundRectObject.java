/*
 * Base for rounded rectangles exported under the roundrect tag; it derives the corner arc size
 * from the shape's first adjust value and writes it as the arcsize attribute.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.parser.VmlTag;

public abstract class RoundRectObject extends ShapeObject {
    private double _arcSize;
    
	public RoundRectObject(IShape autoShape) {
		super(autoShape);
		this.tag = VmlTag.ROUNDRECT;
		setValue(autoShape);
	}

    private void setValue(IShape autoShape) {
        // Scales the adjust value from the 0 to 21600 coordinate range to 16.16 fixed point, so
        // 5400 gives 0.25 and then 16384.
        double value = autoShape.getAdjustValue(0)/21600.0;
        _arcSize = value * 65536D;
    }

    public double getArcSize() {
        return _arcSize;
    }
    
    /**
     * @param arcSize
     *            The arcSize to set.
     */
    public void setArcSize(float arcSize) {
        this._arcSize = arcSize;
    }

    public java.awt.geom.Area getArea() {
        return null;
    }
    
    public String toString() {
        return "[RoundRect:" + getString() + "\n" +
               "arcsize=" + _arcSize + "]";
    }
    
    public String getAttribute() {
        // The value is rounded and given an f suffix, so an arc size of 16384.3 is written as
        // arcsize="16384f".
        return " arcsize=\"" + Math.round(_arcSize) + "f\" ";
    }
    
	public abstract String getClientAttribute();
	public abstract String getClientElement();
	
}
