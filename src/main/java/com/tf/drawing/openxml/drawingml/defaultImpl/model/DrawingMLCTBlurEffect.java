package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_BlurEffect: a blur of the given radius (EMUs), growing the bounds or not.
 *
 * ELEMENT NAME : a:blur
 */
public class DrawingMLCTBlurEffect extends DrawingMLObject {
	public DrawingMLSTPositiveCoordinate rad = null;
	public Boolean grow = null;
}
