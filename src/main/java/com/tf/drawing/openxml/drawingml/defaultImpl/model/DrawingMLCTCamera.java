package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * CT_Camera Class {Camera}: its preset, field of view, zoom and rotation.
 */
public class DrawingMLCTCamera extends DrawingMLObject {

	//elements
	public DrawingMLCTSphereCoords rot = null;

	//attributes
	public String prst = null;
	public DrawingMLSTFOVAngle fov = null;
	public DrawingMLSTPositivePercentage zoom = null;
}
