package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_ColorChangeEffect Class {Color Change Effect}: from and to colors and whether alpha is used.
 */
public class DrawingMLCTColorChangeEffect extends DrawingMLObject {

	//elements
	public DrawingMLCTColor clrFrom = null;
	public DrawingMLCTColor clrTo = null;

	//attributes
	public Boolean useA = null;
}
