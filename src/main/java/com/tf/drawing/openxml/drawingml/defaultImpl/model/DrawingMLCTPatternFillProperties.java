/*
 * Holds a pattern fill: a foreground color, a background color and a preset string, all public
 * fields that start null and are read back through getters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PatternFillProperties
 * Pattern Fill Properties
 * 
 *
 */
public class DrawingMLCTPatternFillProperties extends DrawingMLObject {
	//elements
	public DrawingMLCTColor fgClr = null;
	public DrawingMLCTColor bgClr = null;
	
	//attributes
	public String prst = null;
	
  	/** Constructor */
    public DrawingMLCTPatternFillProperties() {
    }
    
	public DrawingMLCTColor getFgClr() {
		return fgClr;
	}
	
	public DrawingMLCTColor getBgClr() {
		return bgClr;
	}

	public String getPrst() {
		return prst;
	}
}
