package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_EffectReference Class {Effect}: a reference to another effect.
 */
public class DrawingMLCTEffectReference extends DrawingMLObject {

	//attributes
	public String ref = null;
}
