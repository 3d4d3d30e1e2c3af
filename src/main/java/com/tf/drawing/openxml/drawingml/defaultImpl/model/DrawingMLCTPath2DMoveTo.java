package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Move To) <br>
 *  This element represents a pen up, one drawing point to specified point (simple lineTo).
 */
public class DrawingMLCTPath2DMoveTo extends DrawingMLObject {

	/**
	 * Target point of the move; null until it is assigned.
	 */
	public DrawingMLCTAdjPoint2D pt = null;

	/**
	 * @return the pt
	 */
	public DrawingMLCTAdjPoint2D getPt() {
		return pt;
	}

}
