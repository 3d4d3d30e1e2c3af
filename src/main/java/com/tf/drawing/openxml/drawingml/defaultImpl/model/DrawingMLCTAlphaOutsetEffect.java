package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_AlphaOutsetEffect Class {Alpha Inset/Outset Effect}: its radius.
 */
public class DrawingMLCTAlphaOutsetEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTCoordinate rad = null;
}
