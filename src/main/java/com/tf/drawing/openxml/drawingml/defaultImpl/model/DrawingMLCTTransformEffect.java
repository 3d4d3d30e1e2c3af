/*
 * Holds a transform effect's values as public fields, each null until set. sx and sy are
 * percentage scales, kx and ky are fixed skew angles, and tx and ty are translations as
 * coordinates.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * CT_TransformEffect Class {Transform Effect}: scale, skew and translation.
 */
public class DrawingMLCTTransformEffect extends DrawingMLObject {

	//attributes
	public DrawingMLSTPercentage sx = null;
	public DrawingMLSTPercentage sy = null;
	public DrawingMLSTFixedAngle kx = null;
	public DrawingMLSTFixedAngle ky = null;
	public DrawingMLSTCoordinate tx = null;
	public DrawingMLSTCoordinate ty = null;
}
