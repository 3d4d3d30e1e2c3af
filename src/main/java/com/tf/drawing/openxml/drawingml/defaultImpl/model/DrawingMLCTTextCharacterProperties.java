/*
 * Holds a text run's character formatting as public fields, each null until set. The child
 * elements cover the outline, fill, effects, highlight, underline, fonts and hyperlinks. The
 * attributes cover size, bold, italic, underline, strike, kerning, caps, spacing and baseline. The
 * rPr of DrawingMLCTRegularTextRun, DrawingMLCTTextField and DrawingMLCTTextLineBreak uses this
 * type, and so does the defRPr of DrawingMLCTTextParagraphProperties.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextNonNegativePoint;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextPoint;

/**
 * CT_TextCharacterProperties Class {Text Character Properties}: a null value is not given.
 */
public class DrawingMLCTTextCharacterProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTLineProperties ln = null;
	public DrawingMLEGFillProperties _EG_FillProperties = null;
	public DrawingMLEGEffectProperties _EG_EffectProperties = null;
	public DrawingMLCTColor highlight = null;
	public DrawingMLEGTextUnderlineLine _EG_TextUnderlineLine = null;
	public DrawingMLEGTextUnderlineFill _EG_TextUnderlineFill = null;
	/**
	 * latin, ea and cs hold separate fonts for Latin, East Asian and complex script text, and sym
	 * holds a fourth font.
	 */
	public DrawingMLCTTextFont latin = null;
	public DrawingMLCTTextFont ea = null;
	public DrawingMLCTTextFont cs = null;
	public DrawingMLCTTextFont sym = null;
	/**
	 * Two separate hyperlinks: one for a click and one for the mouse moving over the text.
	 */
	public DrawingMLCTHyperlink hlinkClick = null;
	public DrawingMLCTHyperlink hlinkMouseOver = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;

	//attributes
	public Boolean kumimoji = null;
	public String lang = null;
	public String altLang = null;
	public DrawingMLSTTextFontSize sz = null;
	public Boolean b = null;
	public Boolean i = null;
	public String u = null;
	public String strike = null;
	public DrawingMLSTTextNonNegativePoint kern = null;
	public String cap = null;
	public DrawingMLSTTextPoint spc = null;
	public Boolean normalizeH = null;
	public DrawingMLSTPercentage baseline = null;
	public Boolean noProof = null;
	public Boolean dirty = null;
	public Boolean err = null;
	public Boolean smtClean = null;
	public Long smtId = null;
	public String bmk = null;
}
