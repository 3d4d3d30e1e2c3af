package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaInverseEffect Class {Alpha Inverse Effect}.
 */
public class DrawingMLCTAlphaInverseEffect extends DrawingMLObject {

	//elements
	public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
