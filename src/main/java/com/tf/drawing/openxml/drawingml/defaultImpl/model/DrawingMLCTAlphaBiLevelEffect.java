package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_AlphaBiLevelEffect Class {Alpha Bi-Level Effect}: its threshold.
 */
public class DrawingMLCTAlphaBiLevelEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedPercentage thresh = null;
}
