package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Gradient Fill) <br>
 * This element defines a gradient fill. A gradient is a gradual change from one color to another along a given path.<br>
 * <br>
 * ELEMENT NAME : a:gradFill, a:ln
 */
public class DrawingMLCTGradientFillProperties extends DrawingMLObject {

	/** The list of the gradient stop. */
	public DrawingMLCTGradientStopList gsLst = null;
	
	/** linear and path shade */ 
	public DrawingMLEGShadeProperties _EG_ShadeProperties = null;
	
	/** (Gradient Fill Tile Rectangle) */
	public DrawingMLCTRelativeRect tileRect = null;
	
	/** 
	 * Specifies a way in which a gradient fill can be flipped. (horizontal, vertical, both, none)
	 */
	public int flip = -1;
	
	/** Boolean Attribute */
//	To specify whether to rotate or not with the shape.
	public Boolean rotWithShape = true;	// Default value

	/**
	 * @return the gsLst
	 */
	public DrawingMLCTGradientStopList getGsLst() {
		// Null means no stop list was read.
		return gsLst;
	}

	/**
	 * @return the egShadeProperties
	 */
	public DrawingMLEGShadeProperties getEGShadeProperties() {
		return _EG_ShadeProperties;
	}

	/**
	 * @return the tileRect
	 */
	public DrawingMLCTRelativeRect getTileRect() {
		return tileRect;
	}

	/**
	 * @return the flip
	 */
	public int getFlip() {
		// -1 means the flip was not set; the other int codes are assigned elsewhere.
		return flip;
	}

	/**
	 * @return the rotWithShape
	 */
	public Boolean getRotWithShape() {
		// Starts as Boolean.TRUE by autoboxing, not null, so a missing attribute reads as true.
		return rotWithShape;
	}
}
