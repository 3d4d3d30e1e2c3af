package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * CT_ReflectionEffect 
 * {Reflection}
 * 
 *
 */
public class DrawingMLCTReflectionEffect extends DrawingMLObject{
	
	//attributes
	public DrawingMLSTPositiveCoordinate blurRad;
	/**
	 * Every attribute here may stay null, and readers must fall back to their own defaults.
	 */
	public DrawingMLSTPositiveFixedPercentage stA;
	public DrawingMLSTPositiveFixedPercentage stPos;
	public DrawingMLSTPositiveFixedPercentage endA;
	public DrawingMLSTPositiveFixedPercentage endPos;
	public DrawingMLSTPositiveCoordinate dist;
	public DrawingMLSTPositiveFixedAngle dir;
	public DrawingMLSTPositiveFixedAngle fadeDir;
	public DrawingMLSTPercentage sx;
	public DrawingMLSTPercentage sy;
	public DrawingMLSTFixedAngle kx;
	public DrawingMLSTFixedAngle ky;
	public String algn;
	public Boolean rotWithShape;
	
  	/** Constructor */
    public DrawingMLCTReflectionEffect() {
    	// Reassigns null explicitly; this matches the field defaults and changes nothing.
    	blurRad = null;
    	stA = null;
    	stPos = null;
    	endA = null;
    	endPos = null;
    	dist = null;
    	dir = null;
    	fadeDir = null;
    	sx = null;
    	sy = null;
    	kx = null;
    	ky = null;
    	algn = null;
		rotWithShape = null;
    }

	/**
	 * @return Returns the blurRad.
	 */
	public DrawingMLSTPositiveCoordinate getBlurRad() {
		return blurRad;
	}
	
	/**
	 * @return Returns the stA.
	 */
	public DrawingMLSTPositiveFixedPercentage getStA() {
		return stA;
	}
	
	/**
	 * @return Returns the stPos.
	 */
	public DrawingMLSTPositiveFixedPercentage getStPos() {
		return stPos;
	}
	
	/**
	 * @return Returns the endA.
	 */
	public DrawingMLSTPositiveFixedPercentage getEndA() {
		return endA;
	}
	
	/**
	 * @return Returns the endPos.
	 */
	public DrawingMLSTPositiveFixedPercentage getEndPos() {
		return endPos;
	}
	
	/**
	 * @return Returns the dist.
	 */
	public DrawingMLSTPositiveCoordinate getDist() {
		return dist;
	}
	
	/**
	 * @return Returns the dir.
	 */
	public DrawingMLSTPositiveFixedAngle getDir() {
		return dir;
	}
	
	/**
	 * @return Returns the fadeDir.
	 */
	public DrawingMLSTPositiveFixedAngle getFadeDir() {
		return fadeDir;
	}
	
	/**
	 * @return Returns the sx.
	 */
	public DrawingMLSTPercentage getSx() {
		return sx;
	}
	
	/**
	 * @return Returns the sy.
	 */
	public DrawingMLSTPercentage getSy() {
		return sy;
	}
	
	/**
	 * @return Returns the kx.
	 */
	public DrawingMLSTFixedAngle getKx() {
		return kx;
	}
	
	/**
	 * @return Returns the ky.
	 */
	public DrawingMLSTFixedAngle getKy() {
		return ky;
	}
	
	/**
	 * @return Returns the algn.
	 */
	public String getAlgn() {
		return algn;
	}
	
	/**
	 * @return Returns the rotWithShape.
	 */
	public Boolean getRotWithShape() {
		// Boxed Boolean so that "not specified" (null) is kept apart from false.
		return rotWithShape;
	}
}
