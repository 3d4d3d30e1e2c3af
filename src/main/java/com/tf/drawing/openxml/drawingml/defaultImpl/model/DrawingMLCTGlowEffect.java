/*
 * Glow effect pairing one color choice with a radius; both start null, and the getters return the
 * stored references unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

public class DrawingMLCTGlowEffect extends DrawingMLObject {

	public DrawingMLEGColorChoice _EG_ColorChoice = null;
	
	/**
	 * Radius typed as a positive coordinate, null until assigned.
	 */
	public DrawingMLSTPositiveCoordinate rad = null;

	/**
	 * @return the egColorChoice
	 */
	public DrawingMLEGColorChoice getEGColorChoice() {
		return _EG_ColorChoice;
	}

	/**
	 * @return the rad
	 */
	public DrawingMLSTPositiveCoordinate getRad() {
		return rad;
	}
}
