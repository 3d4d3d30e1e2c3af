/*
 * Color element holding one color choice group, null until assigned and returned unchanged by its
 * getter.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

public class DrawingMLCTColor extends DrawingMLObject {

	public DrawingMLEGColorChoice _EG_ColorChoice = null;

	/**
	 * @return the egColorChoice
	 */
	public DrawingMLEGColorChoice getEGColorChoice() {
		return _EG_ColorChoice;
	}
}
