package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * ELEMENT NAME : a:pt, a:pt
 */
public class DrawingMLCTAdjPoint2D extends DrawingMLObject {

	/** Adjust X Coordinate */
	public DrawingMLSTAdjCoordinate x = null;
	
	/** Adjust Y Coordinate */
	public DrawingMLSTAdjCoordinate y = null;

	/**
	 * @return Adjust X Coordinate 
	 */
	public DrawingMLSTAdjCoordinate getX() {
		// Null when the point has no x attribute; callers must check before reading the
		// coordinate.
		return x;
	}

	/**
	 * @return Adjust Y Coordinate 
	 */
	public DrawingMLSTAdjCoordinate getY() {
		// Null when the point has no y attribute, the same as for x.
		return y;
	}
}
