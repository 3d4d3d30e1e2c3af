package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_EffectProperties
 * {Effect Properties Choice}
 * 
 * 
 *
 */
public class DrawingMLEGEffectProperties extends DrawingMLObject {

	//elements
	public Object object = null;
	
	/** Constructor */
	public DrawingMLEGEffectProperties() {
	}
	
	/**
	 * @return Returns the object.
	 */
	public Object getObject() {
		// Untyped choice value, or null when no effect was given.
		return object;
	}
}
