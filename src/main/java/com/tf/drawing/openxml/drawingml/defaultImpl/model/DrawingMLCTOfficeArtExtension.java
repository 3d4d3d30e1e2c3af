package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_OfficeArtExtension Class {Extension}: its uri.
 */
public class DrawingMLCTOfficeArtExtension extends DrawingMLObject {

	//attributes
	public String uri = null;
}
