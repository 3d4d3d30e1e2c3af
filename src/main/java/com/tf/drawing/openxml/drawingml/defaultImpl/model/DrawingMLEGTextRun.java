package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_TextRun Class {Text Run}: a regular run (r), a line break (br) or a field (fld).
 */
public class DrawingMLEGTextRun extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
