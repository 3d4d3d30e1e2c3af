/*
 * Holds a rotation as three positive fixed angles (latitude, longitude and revolution), each left
 * null until a value is set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * CT_SphereCoords Class {Rotation}: latitude, longitude and revolution.
 */
public class DrawingMLCTSphereCoords extends DrawingMLObject {

	//attributes
	public DrawingMLSTPositiveFixedAngle lat = null;
	public DrawingMLSTPositiveFixedAngle lon = null;
	public DrawingMLSTPositiveFixedAngle rev = null;
}
