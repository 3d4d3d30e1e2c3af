package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_FillOverlayEffect: a fill laid over the shape in a blend mode ("over", "mult", "screen",
 * "darken", "lighten").
 *
 * ELEMENT NAME : a:fillOverlay
 */
public class DrawingMLCTFillOverlayEffect extends DrawingMLObject {
	public DrawingMLEGFillProperties _EG_FillProperties = null;
	public String blend = null;
}
