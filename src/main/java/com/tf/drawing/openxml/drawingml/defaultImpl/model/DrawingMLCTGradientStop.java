package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * (Gradient Stop) <br>
 * This collection represents a single gradient stop within the collection of gradient stops.
 */
public class DrawingMLCTGradientStop extends DrawingMLObject {

	/** color */
	public DrawingMLEGColorChoice _EG_ColorChoice = null;
	
	/** Specifies the position as a percentage of end value. */
	public DrawingMLSTPositiveFixedPercentage pos = null;

	/**
	 * @return the egColorChoice
	 */
	public DrawingMLEGColorChoice getEGColorChoice() {
		// Null when the stop has no color choice.
		return _EG_ColorChoice;
	}

	/**
	 * @return the pos
	 */
	public DrawingMLSTPositiveFixedPercentage getPos() {
		// Null when the stop has no position.
		return pos;
	}
}
