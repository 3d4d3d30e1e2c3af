package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_RegularTextRun Class {Text Run}: its character properties and text.
 */
public class DrawingMLCTRegularTextRun extends DrawingMLObject {

	//elements
	public DrawingMLCTTextCharacterProperties rPr = null;
	public String t = null;
}
