package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Picture Fill)
 * 
 * ELEMENT NAME : a:blipFill
 */
public class DrawingMLCTBlipFillProperties extends DrawingMLObject {

	/**
	 * Null when the fill carries no image reference.
	 */
	public DrawingMLCTBlip blip = null;
	
	public DrawingMLCTRelativeRect srcRect = null;
	
	/**
	 * Holds the fill mode group (stretch or tile); null when neither is present.
	 */
	public DrawingMLEGFillModeProperties _EG_FillModeProperties = null;
	
	/**
	 * Boxed so that an absent dpi stays null instead of reading as zero.
	 */
	public Integer dpi = null;
	
	/**
	 * Boxed so that "not specified" (null) differs from an explicit false.
	 */
	public Boolean rotWithShape = null;

	/**
	 * @return the blip
	 */
	public DrawingMLCTBlip getBlip() {
		return blip;
	}

	/**
	 * @return the srcRect
	 */
	public DrawingMLCTRelativeRect getSrcRect() {
		return srcRect;
	}

	/**
	 * @return the egFillModeProperties
	 */
	public DrawingMLEGFillModeProperties getEGFillModeProperties() {
		return _EG_FillModeProperties;
	}

	/**
	 * @return the rotWithShape
	 */
	public Boolean getRotWithShape() {
		return rotWithShape;
	}
}
