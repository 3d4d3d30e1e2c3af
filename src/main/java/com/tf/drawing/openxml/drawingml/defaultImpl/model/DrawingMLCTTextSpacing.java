package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_TextSpacing Class {Spacing}: in percent (spcPct) or points (spcPts).
 */
public class DrawingMLCTTextSpacing extends DrawingMLObject {

	//elements ( choice )
	public Object object = null;
}
