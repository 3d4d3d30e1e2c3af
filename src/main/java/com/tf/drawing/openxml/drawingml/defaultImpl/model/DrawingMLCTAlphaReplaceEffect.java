package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_AlphaReplaceEffect Class {Alpha Replace Effect}: the new alpha.
 */
public class DrawingMLCTAlphaReplaceEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedPercentage a = null;
}
