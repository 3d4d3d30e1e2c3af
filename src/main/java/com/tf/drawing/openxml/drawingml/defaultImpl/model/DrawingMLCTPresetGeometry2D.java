/*
 * Holds a preset geometry as a preset string plus an optional guide list; both fields are private
 * and change only through the setters.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * CT_PresetGeometry2D Class
 * {Preset Geometry}
 * 
 * 
 *
 */
public class DrawingMLCTPresetGeometry2D extends DrawingMLObject {
	//elements
	private DrawingMLCTGeomGuideList avLst = null;
	
	//attributes
	private String prst = null;
	
  	/** Constructor */
    public DrawingMLCTPresetGeometry2D() {
    }

	public DrawingMLCTGeomGuideList getAvLst() {
		return avLst;
	}

	/**
	 * Replaces the guide list, and passing null clears it.
	 */
	public void setAvLst(DrawingMLCTGeomGuideList avLst) {
		this.avLst = avLst;
	}

	public String getPrst() {
		return prst;
	}

	public void setPrst(String prst) {
		this.prst = prst;
	}
}
