package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextUnderlineLine Class {Underline Line}: follow the text line (uLnTx) or an own line (uLn).
 */
public class DrawingMLEGTextUnderlineLine extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
