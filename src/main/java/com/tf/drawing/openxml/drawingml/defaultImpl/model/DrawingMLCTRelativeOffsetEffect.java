/*
 * Holds the effect's horizontal and vertical offsets as percentages; a field stays null when its
 * value is not given.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_RelativeOffsetEffect Class {Relative Offset Effect}.
 */
public class DrawingMLCTRelativeOffsetEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPercentage tx = null;
	public DrawingMLSTPercentage ty = null;
}
