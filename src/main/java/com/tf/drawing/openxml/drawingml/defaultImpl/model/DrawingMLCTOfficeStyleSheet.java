package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_OfficeStyleSheet Class
 * {Theme}: its name and the color scheme of its theme elements.
 */
public class DrawingMLCTOfficeStyleSheet extends DrawingMLObject {

	//attributes
	public String name = null;

	//elements (themeElements)
	public DrawingMLCTColorScheme clrScheme = null;
}
