package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPoint;

/**
 * CT_TextSpacingPoint Class {Spacing Points} in hundredths of a point.
 */
public class DrawingMLCTTextSpacingPoint extends DrawingMLObject {

	//attributes
	public DrawingMLSTTextSpacingPoint val = null;
}
