package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGLineJoinProperties (Line Join Properties Group)
 *
 * This group specifies the join type of two connected lines. 
 */
public class DrawingMLEGLineJoinProperties extends DrawingMLObject {
	/**
	 * Holds the parsed join object as an untyped Object; it stays null until something assigns it.
	 */
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
