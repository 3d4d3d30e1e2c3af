package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ColorReplaceEffect Class {Solid Color Replacement}.
 */
public class DrawingMLCTColorReplaceEffect extends DrawingMLObject {

	//elements
	public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
