/*
 * Wraps one positive percentage value in a public field that starts null; getVal returns the
 * stored object as is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_PositivePercentage Class
 * {Positive Percentage}
 * 
 * 
 *
 */
public class DrawingMLCTPositivePercentage extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage val = null;
	
  	/** Constructor */
    public DrawingMLCTPositivePercentage() {
    }

	public DrawingMLSTPositivePercentage getVal() {
		return val;
	}
}
