package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_AlphaModulateEffect Class {Alpha Modulate Effect}: its effect container.
 */
public class DrawingMLCTAlphaModulateEffect extends DrawingMLObject {

	//elements
	public DrawingMLCTEffectContainer cont = null;
}
