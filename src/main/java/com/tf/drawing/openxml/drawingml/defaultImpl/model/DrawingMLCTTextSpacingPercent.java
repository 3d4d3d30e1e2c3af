package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_TextSpacingPercent Class {Spacing Percent}.
 */
public class DrawingMLCTTextSpacingPercent extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage val = null;
}
