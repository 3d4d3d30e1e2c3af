package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * CT_Connection Class
 * {Connection}: the id of the connected shape and the index of its connection site.
 */
public class DrawingMLCTConnection extends DrawingMLObject {

	//attributes
	public DrawingMLSTDrawingElementId id = null;
	public long idx;
}
