package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_Backdrop Class {Backdrop Plane}: its anchor point, normal and up vector.
 */
public class DrawingMLCTBackdrop extends DrawingMLObject {

	//elements
	public DrawingMLCTPoint3D anchor = null;
	public DrawingMLCTVector3D norm = null;
	public DrawingMLCTVector3D up = null;
	public DrawingMLCTOfficeArtExtensionList extLst = null;
}
