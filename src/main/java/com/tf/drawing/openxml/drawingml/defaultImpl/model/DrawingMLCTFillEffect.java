package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_FillEffect Class {Fill}: the fill of the effect.
 */
public class DrawingMLCTFillEffect extends DrawingMLObject {

	//elements
	public DrawingMLEGFillProperties _EG_FillProperties = null;
}
