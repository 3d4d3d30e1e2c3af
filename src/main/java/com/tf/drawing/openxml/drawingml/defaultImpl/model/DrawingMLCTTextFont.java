package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPanose;

/**
 * CT_TextFont: a typeface with its panose, pitch family and character set.
 *
 * ELEMENT NAME : a:latin, a:ea, a:cs, a:sym
 */
public class DrawingMLCTTextFont extends DrawingMLObject {
	public String typeface = null;
	public DrawingMLSTPanose panose = null;
	public Byte pitchFamily = null;
	public Byte charset = null;
}
