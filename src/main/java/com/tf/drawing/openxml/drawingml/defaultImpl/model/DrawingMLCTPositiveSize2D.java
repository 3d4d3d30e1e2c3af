/*
 * Holds a two-dimensional size as cx and cy positive coordinates; either may be null when unset,
 * and the getters return the stored objects.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_PositiveSize2D Class
 * {Positive 2D Size}
 * 
 * 
 *
 */
public class DrawingMLCTPositiveSize2D extends DrawingMLObject {
	
	//attributes
	public DrawingMLSTPositiveCoordinate cx = null;
	public DrawingMLSTPositiveCoordinate cy = null;

  	/** Constructor */
    public DrawingMLCTPositiveSize2D() {
    }

	public DrawingMLSTPositiveCoordinate getCx() {
		return cx;
	}
	
	public DrawingMLSTPositiveCoordinate getCy() {
		return cy;
	}	
}
