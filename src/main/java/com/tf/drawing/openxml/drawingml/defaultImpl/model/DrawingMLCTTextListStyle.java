/*
 * Holds a text list's paragraph properties: a default, one field for each of nine levels and an
 * extension list, each null when not given.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextListStyle Class {Text List Styles}: the default and the nine level paragraph properties.
 */
public class DrawingMLCTTextListStyle extends DrawingMLObject {

	//elements
	public DrawingMLCTTextParagraphProperties defPPr = null;
	/**
	 * The levels are separate fields, not an array, so code that picks a level by number must map
	 * it to the right field itself.
	 */
	public DrawingMLCTTextParagraphProperties lvl1pPr = null;
	public DrawingMLCTTextParagraphProperties lvl2pPr = null;
	public DrawingMLCTTextParagraphProperties lvl3pPr = null;
	public DrawingMLCTTextParagraphProperties lvl4pPr = null;
	public DrawingMLCTTextParagraphProperties lvl5pPr = null;
	public DrawingMLCTTextParagraphProperties lvl6pPr = null;
	public DrawingMLCTTextParagraphProperties lvl7pPr = null;
	public DrawingMLCTTextParagraphProperties lvl8pPr = null;
	public DrawingMLCTTextParagraphProperties lvl9pPr = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;
}
