package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;

/**
 * CT_TextTabStop Class {Tab Stop}: its position and alignment.
 */
public class DrawingMLCTTextTabStop extends DrawingMLObject {

	//attributes
	public DrawingMLSTCoordinate32 pos = null;
	public String algn = null;
}
