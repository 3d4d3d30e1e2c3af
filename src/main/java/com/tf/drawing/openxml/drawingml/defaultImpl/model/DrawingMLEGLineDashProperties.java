package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGLineDashProperties (Line Dash Properties)
 *
 * This group specifies the dash pattern of line within a DrawingML object. 
 */
public class DrawingMLEGLineDashProperties extends DrawingMLObject{
	/**
	 * Holds the parsed dash object as an untyped Object; it stays null until something assigns it.
	 */
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
