package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TextNormalAutofit Class {Normal AutoFit}: font scale and line spacing reduction.
 */
public class DrawingMLCTTextNormalAutofit extends DrawingMLObject {

	//attributes
	public DrawingMLSTPercentage fontScale = null;
	public DrawingMLSTPercentage lnSpcReduction = null;
}
