/*
 * Holds the hue, saturation and luminance settings of this effect as public fields, each left null
 * until a value is set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_HSLEffect Class {Hue Saturation Luminance Effect}.
 */
public class DrawingMLCTHSLEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedAngle hue = null;
	/**
	 * Saturation and luminance use a fixed-percentage type, while hue uses an angle type.
	 */
	public DrawingMLSTFixedPercentage sat = null;
	public DrawingMLSTFixedPercentage lum = null;
}
