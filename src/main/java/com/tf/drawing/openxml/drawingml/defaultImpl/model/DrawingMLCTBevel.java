package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * CT_Bevel Class {Bevel}: width and height in EMUs and the preset type.
 */
public class DrawingMLCTBevel extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveCoordinate w = null;
	public DrawingMLSTPositiveCoordinate h = null;
	public String prst = null;
}
