package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * One effect of a blip (a:alphaBiLevel ... a:tint): the effect object of the choice.
 */
public class DrawingMLCTBlipSequenceChoice extends DrawingMLObject {
	public DrawingMLObject object = null;
}
