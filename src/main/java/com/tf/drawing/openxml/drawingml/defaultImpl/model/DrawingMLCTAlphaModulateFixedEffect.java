package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_AlphaModulateFixedEffect Class {Alpha Modulate Fixed Effect}: its amount.
 */
public class DrawingMLCTAlphaModulateFixedEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage amt = null;
}
