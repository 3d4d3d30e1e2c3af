package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * (Arc To)
 * 
 * ELEMENT NAME : a:arcTo
 */
public class DrawingMLCTPath2DArcTo extends DrawingMLObject {

	/** Width Radius */
	public DrawingMLSTAdjCoordinate wR = null;
	
	/** Height Radius */
	public DrawingMLSTAdjCoordinate hR = null;
	
	/** Start Angle */
	public DrawingMLSTAdjAngle stAng = null;
	
	/** Swing Angle */
	public DrawingMLSTAdjAngle swAng = null;

	/**
	 * @return the wR
	 */
	public DrawingMLSTAdjCoordinate getWR() {
		// All four arc values are adjustable types; each is null when absent.
		return wR;
	}

	/**
	 * @return the hR
	 */
	public DrawingMLSTAdjCoordinate getHR() {
		return hR;
	}

	/**
	 * @return the stAng
	 */
	public DrawingMLSTAdjAngle getStAng() {
		return stAng;
	}

	/**
	 * @return the swAng
	 */
	public DrawingMLSTAdjAngle getSwAng() {
		return swAng;
	}
	
}
