package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_LineJoinMiterProperties: lines meet with a miter join, up to the limit.
 *
 * ELEMENT NAME : a:miter
 */
public class DrawingMLCTLineJoinMiterProperties extends DrawingMLObject {
	public DrawingMLSTPositivePercentage lim = null;
}
