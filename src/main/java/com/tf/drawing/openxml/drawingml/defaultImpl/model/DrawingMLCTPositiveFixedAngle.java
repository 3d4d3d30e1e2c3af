/*
 * Wraps one positive fixed angle value in a public field that starts null; getVal returns the
 * stored object as is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_PositiveFixedAngle Class
 * {Positive Fixed Angle}
 * 
 * 
 *
 */
public class DrawingMLCTPositiveFixedAngle extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedAngle val = null;
	
  	/** Constructor */
    public DrawingMLCTPositiveFixedAngle() {
    }

	public DrawingMLSTPositiveFixedAngle getVal() {
		return val;
	}
}
