/*
 * Holds a solid fill's color choice and exposes both the choice wrapper and the color it contains.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_SolidColorFillProperties Class
 * {Solid Color Fill}
 * 
 * 
 *
 */
public class DrawingMLCTSolidColorFillProperties extends DrawingMLObject {

	//elements ( choice )
	public DrawingMLEGColorChoice _EG_ColorChoice = null;
	
  /** Constructor */
  public DrawingMLCTSolidColorFillProperties() {
  }

	public DrawingMLEGColorChoice getEGColorChoice() {
		return _EG_ColorChoice;
	}
	
  /**
   * Unwraps the chosen color object; _EG_ColorChoice must be set first, because a null choice
   * makes this throw NullPointerException.
   */
  public Object getColor() {
    return _EG_ColorChoice.getObject();
  }
}
