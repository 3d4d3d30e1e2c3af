package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * Wrapper for a single fixed-percentage attribute; null when it is absent.
 */
public class DrawingMLCTFixedPercentage extends DrawingMLObject {

	/** the value of percentage */
	public DrawingMLSTFixedPercentage val = null;

	/**
	 * @return the val
	 */
	public DrawingMLSTFixedPercentage getVal() {
		return val;
	}
}
