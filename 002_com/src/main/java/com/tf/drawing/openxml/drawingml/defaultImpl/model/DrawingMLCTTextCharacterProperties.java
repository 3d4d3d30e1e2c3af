package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

/**
 * CT_TextCharacterProperties Class {Text Character Properties}: a null value is not given.
 */
public class DrawingMLCTTextCharacterProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTLineProperties ln = null;
	public DrawingMLEGFillProperties _EG_FillProperties = null;
	public DrawingMLEGEffectProperties _EG_EffectProperties = null;
	public DrawingMLCTTextFont latin = null;
	public DrawingMLCTTextFont ea = null;
	public DrawingMLCTTextFont cs = null;
	public DrawingMLCTTextFont sym = null;
	public DrawingMLCTHyperlink hlinkClick = null;
	public DrawingMLCTHyperlink hlinkMouseOver = null;

	//attributes
	public Boolean kumimoji = null;
	public String lang = null;
	public String altLang = null;
	public DrawingMLSTTextFontSize sz = null;
	public Boolean b = null;
	public Boolean i = null;
	public String u = null;
	public String strike = null;
	public Integer kern = null;
	public String cap = null;
	public Integer spc = null;
	public Integer baseline = null;
}
