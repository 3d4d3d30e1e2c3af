/*
 * Wraps one percentage value in a public field that starts null until set; getVal returns it
 * unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_Percentage Class
 * 
 * 
 *
 */
public class DrawingMLCTPercentage extends DrawingMLObject {

	//attributes
	public DrawingMLSTPercentage val = null;

	
  	/** Constructor */
    public DrawingMLCTPercentage() {
    }

	public DrawingMLSTPercentage getVal() {
		return val;
	}
}
