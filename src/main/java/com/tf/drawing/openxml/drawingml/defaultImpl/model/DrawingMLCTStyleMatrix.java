package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_StyleMatrix: a theme's format scheme, its fill, line, effect and background fill styles.
 *
 * ELEMENT NAME : a:fmtScheme
 */
public class DrawingMLCTStyleMatrix extends DrawingMLObject {
	public String name = null;
	public DrawingMLCTFillStyleList fillStyleLst = null;
	public DrawingMLCTLineStyleList lnStyleLst = null;
	public DrawingMLCTEffectStyleList effectStyleLst = null;
	public DrawingMLCTBackgroundFillStyleList bgFillStyleLst = null;
}
