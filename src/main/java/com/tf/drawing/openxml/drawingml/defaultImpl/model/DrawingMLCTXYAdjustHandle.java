package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * CT_XYAdjustHandle Class
 * {XY Adjust Handle}: the guides it moves, their ranges and its position.
 */
public class DrawingMLCTXYAdjustHandle extends DrawingMLObject {

	//elements
	public DrawingMLCTAdjPoint2D pos = null;

	//attributes
	public String gdRefX = null;
	public DrawingMLSTAdjCoordinate minX = null;
	public DrawingMLSTAdjCoordinate maxX = null;
	public String gdRefY = null;
	public DrawingMLSTAdjCoordinate minY = null;
	public DrawingMLSTAdjCoordinate maxY = null;
}
