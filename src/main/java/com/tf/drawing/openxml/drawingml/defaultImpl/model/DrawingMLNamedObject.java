package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * A model object with the name of the element it was read from or is written as (for example a
 * color transform "tint" with its percentage).
 */
public class DrawingMLNamedObject extends DrawingMLObject {
	public String name;
	public Object object;

	public DrawingMLNamedObject(String name, Object object) {
		this.name = name;
		this.object = object;
	}
}
