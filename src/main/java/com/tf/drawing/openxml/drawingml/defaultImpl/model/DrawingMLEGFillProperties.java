package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGFillProperties (Fill Properties Group)
 *
 * This group specifies possible fill properties which can be applied to the parent element. 
 */
public class DrawingMLEGFillProperties extends DrawingMLObject{
	/**
	 * Holds whichever fill-property object was parsed for this group; it is typed as Object, so
	 * callers must check its runtime type before use.
	 */
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
