package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Line To)
 * 
 * ELEMENT NAME : a:lnTo
 */
public class DrawingMLCTPath2DLineTo extends DrawingMLObject {

	/** Line End Point */
	public DrawingMLCTAdjPoint2D pt = null;

	/**
	 * @return the pt
	 */
	public DrawingMLCTAdjPoint2D getPt() {
		// Null when the end point is absent.
		return pt;
	}
	
	
}
