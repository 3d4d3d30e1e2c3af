/*
 * Holds one entry of a path's choice list as an untyped Object, null until set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTPath2DChoice extends DrawingMLObject {

	public Object object = null;

	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}

}
