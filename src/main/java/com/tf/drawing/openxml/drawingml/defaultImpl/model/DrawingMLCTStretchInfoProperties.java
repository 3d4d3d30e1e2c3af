package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_StretchInfoProperties Class
 * {Stretch}: the picture is stretched over the fill rectangle.
 */
public class DrawingMLCTStretchInfoProperties extends DrawingMLObject {

	//elements
	public DrawingMLCTRelativeRect fillRect = null;

	public DrawingMLCTRelativeRect getFillRect() {
		return fillRect;
	}
}
