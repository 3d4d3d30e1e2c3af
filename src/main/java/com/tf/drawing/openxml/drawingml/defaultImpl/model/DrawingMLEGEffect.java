package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * EG_Effect Class {Effect}: one effect of an effect container (effectDag).
 */
public class DrawingMLEGEffect extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;

	public Object getObject() {
		return object;
	}
}
