package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextListStyle Class {Text List Styles}: the default and the nine level paragraph properties (index 0 default, 1..9 levels).
 */
public class DrawingMLCTTextListStyle extends DrawingMLObject {

	//elements
	public DrawingMLCTTextParagraphProperties[] pPrs = new DrawingMLCTTextParagraphProperties[10];
	public DrawingMLCTOfficeArtExtensionList extLst = null;
}
