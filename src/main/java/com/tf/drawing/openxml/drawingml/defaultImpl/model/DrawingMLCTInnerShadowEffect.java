/*
 * Inner shadow effect holding a color choice plus a blur radius, distance and direction. Each is
 * public and null until assigned, and each getter returns its stored reference unchanged.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLCTInnerShadowEffect extends DrawingMLObject {

	public DrawingMLEGColorChoice _EG_ColorChoice = null;
	
	public DrawingMLSTPositiveCoordinate blurRad = null;
	
	public DrawingMLSTPositiveCoordinate dist = null;
	
	/**
	 * Direction uses the positive fixed angle type, while blurRad and dist are positive
	 * coordinates.
	 */
	public DrawingMLSTPositiveFixedAngle dir = null;

	/**
	 * @return the egColorChoice
	 */
	public DrawingMLEGColorChoice getEGColorChoice() {
		return _EG_ColorChoice;
	}

	/**
	 * @return the blurRad
	 */
	public DrawingMLSTPositiveCoordinate getBlurRad() {
		return blurRad;
	}

	/**
	 * @return the dist
	 */
	public DrawingMLSTPositiveCoordinate getDist() {
		return dist;
	}

	/**
	 * @return the dir
	 */
	public DrawingMLSTPositiveFixedAngle getDir() {
		return dir;
	}
	
}
