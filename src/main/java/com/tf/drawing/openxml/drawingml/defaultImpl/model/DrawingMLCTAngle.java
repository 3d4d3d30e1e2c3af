package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * Wrapper for a single angle attribute; val stays null until it is assigned.
 */
public class DrawingMLCTAngle extends DrawingMLObject {

	/** the value of angle */
	public DrawingMLSTAngle val = null;

	/**
	 * @return the val
	 */
	public DrawingMLSTAngle getVal() {
		return val;
	}
}
