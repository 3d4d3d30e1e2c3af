package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * (Outer Shadow Effect) <br>
 *  This element specifies an outer shadow effect to be applied to the lower <br>
 *  layer shape or text as if it were beneath the original shape. <br>
 *  <br>
 * ELEMENT NAME : a:outerShdw
 */
public class DrawingMLCTOuterShadowEffect extends DrawingMLObject {

	/**
	 * All fields start as null; nothing here fills in the documented defaults.
	 */
	public DrawingMLEGColorChoice _EG_ColorChoice = null;
	
	public DrawingMLSTPositiveCoordinate blurRad = null;
	
	public DrawingMLSTPositiveCoordinate dist = null;
	
	public DrawingMLSTPositiveFixedAngle dir = null;
	
	/**
	 * sx and sy are percentages for scale, while kx and ky use a signed fixed angle.
	 */
	public DrawingMLSTPercentage sx = null;
	
	public DrawingMLSTPercentage sy = null;
	
	public DrawingMLSTFixedAngle kx = null;
	
	public DrawingMLSTFixedAngle ky = null;
	
	// default : b
	public String algn = null;
	
	// default : true
	public Boolean rotWithShape = null;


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

	/**
	 * @return the sx
	 */
	public DrawingMLSTPercentage getSx() {
		return sx;
	}

	/**
	 * @return the sy
	 */
	public DrawingMLSTPercentage getSy() {
		return sy;
	}

	/**
	 * @return the kx
	 */
	public DrawingMLSTFixedAngle getKx() {
		return kx;
	}

	/**
	 * @return the ky
	 */
	public DrawingMLSTFixedAngle getKy() {
		return ky;
	}

	/**
	 * @return the algn
	 */
	public String getAlgn() {
		// Null instead of the documented default b.
		return algn;
	}

	/**
	 * @return the rotWithShape
	 */
	public Boolean getRotWithShape() {
		// Null instead of the documented default true.
		return rotWithShape;
	}

	
	
}
