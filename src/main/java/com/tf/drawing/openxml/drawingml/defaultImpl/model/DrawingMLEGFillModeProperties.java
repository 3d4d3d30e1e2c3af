/*
 * Holds one fill-mode element as an untyped object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_FillModeProperties
 * {Fill mode}
 * 
 * 
 *
 */
public class DrawingMLEGFillModeProperties extends DrawingMLObject {

	//elements
	public Object object = null;
	
	/** Constructor */
	public DrawingMLEGFillModeProperties() {
	}
	
	/**
	 * Callers must check the runtime type, since any object or null may be stored here.
	 */
	public Object getObject() {
		return object;
	}
}
