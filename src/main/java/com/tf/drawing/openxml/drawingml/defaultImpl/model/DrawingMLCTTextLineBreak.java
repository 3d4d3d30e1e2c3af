package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextLineBreak Class {Text Line Break} with its character properties.
 */
public class DrawingMLCTTextLineBreak extends DrawingMLObject {

	//elements
	public DrawingMLCTTextCharacterProperties rPr = null;
}
