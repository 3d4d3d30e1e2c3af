/*
 * Holds path shading values: an optional fill-to rectangle and a path code, both public fields
 * read through getters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PathShadeProperties 
 * {Path Shading Properties}
 * 
 *
 */
public class DrawingMLCTPathShadeProperties extends DrawingMLObject {
	//elements
	public DrawingMLCTRelativeRect fillToRect = null;
	
	//attributes
	public int path = -1;

	
  	/** Constructor */
    public DrawingMLCTPathShadeProperties() {
    }
    
	public DrawingMLCTRelativeRect getFillToRect() {
		return fillToRect;
	}
	
	/**
	 * Stays -1 when no path value has been assigned.
	 */
	public int getPath() {
		return path;
	}

}
