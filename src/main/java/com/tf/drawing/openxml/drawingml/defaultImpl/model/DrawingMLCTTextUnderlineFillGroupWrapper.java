package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextUnderlineFillGroupWrapper Class {Underline Fill}: the fill of the underline.
 */
public class DrawingMLCTTextUnderlineFillGroupWrapper extends DrawingMLObject {

	//elements
	public DrawingMLEGFillProperties _EG_FillProperties = null;
}
