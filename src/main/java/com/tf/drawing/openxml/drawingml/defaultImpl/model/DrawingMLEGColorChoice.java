package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_ColorChoice Class
 * {Color Choice Group}
 * 
 * 
 *
 */
public class DrawingMLEGColorChoice extends DrawingMLObject {

	//elements
	public Object object = null;
	
	/** Constructor */
	public DrawingMLEGColorChoice() {
	}


	/**
	 * @return Returns the object.
	 */
	public Object getObject() {
		// The choice object has no fixed type; callers must check it with instanceof.
		return object;
	}
}
