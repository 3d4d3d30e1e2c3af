package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_SupplementalFont: the typeface for one script.
 *
 * ELEMENT NAME : a:font
 */
public class DrawingMLCTSupplementalFont extends DrawingMLObject {
	public String script = null;
	public String typeface = null;
}
