/*
 * Wraps one positive fixed percentage value in a public field that starts null until assigned;
 * getVal returns the stored object unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_PositiveFixedPercentage Class
 * {Positive Fixed Percentage}
 * 
 * 
 *
 */
public class DrawingMLCTPositiveFixedPercentage extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedPercentage val = null;
	
  	/** Constructor */
    public DrawingMLCTPositiveFixedPercentage() {
    }

	public DrawingMLSTPositiveFixedPercentage getVal() {
		return val;
	}
}
