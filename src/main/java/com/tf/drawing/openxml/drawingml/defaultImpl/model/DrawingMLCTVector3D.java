package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * CT_Vector3D Class {Vector in 3D space} in EMUs.
 */
public class DrawingMLCTVector3D extends DrawingMLObject {

	//attributes
	public DrawingMLSTCoordinate dx = null;
	public DrawingMLSTCoordinate dy = null;
	public DrawingMLSTCoordinate dz = null;
}
