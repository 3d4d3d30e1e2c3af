package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * (Shape Guide)
 * 
 * ELEMENT NAME : a:gd
 */
public class DrawingMLCTGeomGuide extends DrawingMLObject {

	/** Guide formula name */
	public String name = null;
	
	/** Guide formula */
	public String fmla = null;

	/**
	 * @return the name
	 */
	public String getName() {
		// The name is matched against guide references; null when unnamed.
		return name;
	}

	/**
	 * @return the fmla
	 */
	public String getFmla() {
		return fmla;
	}

	
}
