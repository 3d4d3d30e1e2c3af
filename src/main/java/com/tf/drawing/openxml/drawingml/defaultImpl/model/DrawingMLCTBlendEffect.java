package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_BlendEffect Class {Blend Effect}: its blend mode and effect container.
 */
public class DrawingMLCTBlendEffect extends DrawingMLObject {

	//elements
	public DrawingMLCTEffectContainer cont = null;

	//attributes
	public String blend = null;
}
