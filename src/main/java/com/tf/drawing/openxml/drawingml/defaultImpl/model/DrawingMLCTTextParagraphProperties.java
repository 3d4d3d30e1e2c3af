/*
 * Holds a paragraph's formatting as public fields, each null until set. It covers line spacing and
 * the spacing before and after, the bullet groups, tab stops, default run properties, margins,
 * indent, level, alignment and the line-break flags.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndentLevelType;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextMargin;

/**
 * CT_TextParagraphProperties Class {Text Paragraph Properties}: a null value is not given.
 */
public class DrawingMLCTTextParagraphProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTTextSpacing lnSpc = null;
	public DrawingMLCTTextSpacing spcBef = null;
	public DrawingMLCTTextSpacing spcAft = null;
	/**
	 * The bullet color, size and kind groups each keep their chosen element in a single Object
	 * field, so each can be set apart from the others.
	 */
	public DrawingMLEGTextBulletColor _EG_TextBulletColor = null;
	public DrawingMLEGTextBulletSize _EG_TextBulletSize = null;
	public DrawingMLEGTextBulletTypeface _EG_TextBulletTypeface = null;
	public DrawingMLEGTextBullet _EG_TextBullet = null;
	public DrawingMLCTTextTabStopList tabLst = null;
	/**
	 * Uses DrawingMLCTTextCharacterProperties, the same type a run uses for its rPr.
	 */
	public DrawingMLCTTextCharacterProperties defRPr = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;

	//attributes
	public DrawingMLSTTextMargin marL = null;
	public DrawingMLSTTextMargin marR = null;
	public DrawingMLSTTextIndentLevelType lvl = null;
	public DrawingMLSTTextIndent indent = null;
	public String algn = null;
	public DrawingMLSTCoordinate32 defTabSz = null;
	public Boolean rtl = null;
	public Boolean eaLnBrk = null;
	public String fontAlgn = null;
	public Boolean latinLnBrk = null;
	public Boolean hangingPunct = null;
}
