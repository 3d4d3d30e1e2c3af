package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextField Class {Text Field}: its id, type, character and paragraph properties and text.
 */
public class DrawingMLCTTextField extends DrawingMLObject {

	//elements
	public DrawingMLCTTextCharacterProperties rPr = null;
	public DrawingMLCTTextParagraphProperties pPr = null;
	public String t = null;

	//attributes
	public String id = null;
	public String type = null;
}
