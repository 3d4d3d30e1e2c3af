package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_Point3D Class {Point in 3D space} in EMUs.
 */
public class DrawingMLCTPoint3D extends DrawingMLObject {

	//attributes
	public DrawingMLSTCoordinate x = null;
	public DrawingMLSTCoordinate y = null;
	public DrawingMLSTCoordinate z = null;
}
