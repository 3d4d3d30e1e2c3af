package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_TextNormalAutofit Class {Normal AutoFit}: font scale and line spacing reduction.
 */
public class DrawingMLCTTextNormalAutofit extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage fontScale = null;
	public DrawingMLSTPositivePercentage lnSpcReduction = null;
}
