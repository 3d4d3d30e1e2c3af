package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_LightRig Class {Light Rig}: its preset rig, direction and rotation.
 */
public class DrawingMLCTLightRig extends DrawingMLObject {

	//elements
	public DrawingMLCTSphereCoords rot = null;

	//attributes
	public String rig = null;
	public String dir = null;
}
