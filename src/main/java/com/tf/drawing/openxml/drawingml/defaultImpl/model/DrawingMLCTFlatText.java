package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_FlatText Class {No text in 3D scene}: its z coordinate.
 */
public class DrawingMLCTFlatText extends DrawingMLObject {

	//attributes
	public DrawingMLSTCoordinate z = null;
}
