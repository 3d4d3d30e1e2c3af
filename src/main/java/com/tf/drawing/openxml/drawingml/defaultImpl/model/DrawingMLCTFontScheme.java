package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_FontScheme: a theme's major (headings) and minor (body) fonts.
 *
 * ELEMENT NAME : a:fontScheme
 */
public class DrawingMLCTFontScheme extends DrawingMLObject {
	public String name = null;
	public DrawingMLCTFontCollection majorFont = null;
	public DrawingMLCTFontCollection minorFont = null;
}
