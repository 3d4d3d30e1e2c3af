package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGShadeProperties (Shade Properties)
 *
 * This group specifies the shading technique to be used. 
 */
public class DrawingMLEGShadeProperties extends DrawingMLObject {
	/**
	 * Holds the shading choice as an untyped Object, null until assigned.
	 */
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
