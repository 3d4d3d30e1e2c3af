package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextParagraphProperties Class {Text Paragraph Properties}: a null value is not given.
 */
public class DrawingMLCTTextParagraphProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTTextCharacterProperties defRPr = null;

	//attributes
	public Integer marL = null;
	public Integer marR = null;
	public Integer lvl = null;
	public Integer indent = null;
	public String algn = null;
	public Integer defTabSz = null;
	public Boolean rtl = null;
	public Boolean eaLnBrk = null;
	public String fontAlgn = null;
	public Boolean latinLnBrk = null;
	public Boolean hangingPunct = null;
}
