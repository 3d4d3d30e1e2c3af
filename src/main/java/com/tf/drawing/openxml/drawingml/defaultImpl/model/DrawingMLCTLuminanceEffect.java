package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * CT_LuminanceEffect Class {Luminance Effect}: brightness and contrast.
 */
public class DrawingMLCTLuminanceEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTFixedPercentage bright = null;
	public DrawingMLSTFixedPercentage contrast = null;
}
