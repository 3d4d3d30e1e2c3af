package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextUnderlineFill Class {Underline Fill}: follow the text fill (uFillTx) or an own fill (uFill).
 */
public class DrawingMLEGTextUnderlineFill extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
