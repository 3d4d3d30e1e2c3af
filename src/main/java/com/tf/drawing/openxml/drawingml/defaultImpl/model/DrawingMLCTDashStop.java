package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_DashStop Class {Dash Stop}: dash and space length, relative to the line width.
 */
public class DrawingMLCTDashStop extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositivePercentage d = null;
	public DrawingMLSTPositivePercentage sp = null;
}
