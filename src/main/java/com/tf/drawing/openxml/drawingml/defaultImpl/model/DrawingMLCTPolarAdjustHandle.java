package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * CT_PolarAdjustHandle Class
 * {Polar Adjust Handle}: the radius and angle guides it moves, their ranges and its position.
 */
public class DrawingMLCTPolarAdjustHandle extends DrawingMLObject {

	//elements
	public DrawingMLCTAdjPoint2D pos = null;

	//attributes
	public String gdRefR = null;
	public DrawingMLSTAdjCoordinate minR = null;
	public DrawingMLSTAdjCoordinate maxR = null;
	public String gdRefAng = null;
	public DrawingMLSTAdjAngle minAng = null;
	public DrawingMLSTAdjAngle maxAng = null;
}
