/*
 * Holds a rectangle as four percentage edges stored in one-letter public fields and read back
 * through named getters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_RelativeRect Class
 * {Relative Rectangle}
 * 
 * 
 *
 */
public class DrawingMLCTRelativeRect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPercentage l = null;
	public DrawingMLSTPercentage t = null;
	public DrawingMLSTPercentage r = null;
	public DrawingMLSTPercentage b = null;
	
  	/** Constructor */
    public DrawingMLCTRelativeRect() {
    }
    
	/**
	 * getLeft, getTop, getRight and getBottom return l, t, r and b respectively; a null edge means
	 * that value was never set.
	 */
	public DrawingMLSTPercentage getLeft() {
		return l;
	}

	public DrawingMLSTPercentage getTop() {
		return t;
	}

	public DrawingMLSTPercentage getRight() {
		return r;
	}

	public DrawingMLSTPercentage getBottom() {
		return b;
	}
}
