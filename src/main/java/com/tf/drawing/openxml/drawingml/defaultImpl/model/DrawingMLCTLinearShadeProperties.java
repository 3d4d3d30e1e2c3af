package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * (Linear Gradient Fill)<br>
 *  This element defines a linear gradient fill. A linear gradient follows a single gradient axis across the object.
 */
public class DrawingMLCTLinearShadeProperties extends DrawingMLObject {

	/** Linear Gradient Angle */
	// Default : 0
	public DrawingMLSTPositiveFixedAngle ang = null;
	
	/**
	 * Boxed, so null means unspecified.
	 */
	public Boolean scaled = null;

	/**
	 * @return the ang
	 */
	public DrawingMLSTPositiveFixedAngle getAng() {
		// Null rather than the documented default of 0.
		return ang;
	}

	/**
	 * @return the scaled
	 */
	public Boolean getScaled() {
		return scaled;
	}
}
