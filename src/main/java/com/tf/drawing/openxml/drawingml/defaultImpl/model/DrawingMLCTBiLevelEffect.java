package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_BiLevelEffect Class {Bi-Level (Black/White) Effect}: its threshold.
 */
public class DrawingMLCTBiLevelEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedPercentage thresh = null;
}
