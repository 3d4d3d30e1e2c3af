package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/** 
 * EGGeometry (Geometry Group)
 *
 * This group specifies the geometry of the shape which shall be drawn. 
 */
public class DrawingMLEGGeometry extends DrawingMLObject {
	/**
	 * Holds one geometry choice at a time, custom or preset; each setter replaces whatever the
	 * other stored.
	 */
	private Object object = null;

	public Object getObject() {
		return object;
	}

	/**
	 * Calling this after setPrstGeom discards the preset geometry, since both setters write the
	 * same field.
	 */
	public void setCustGeom(DrawingMLCTCustomGeometry2D object) {
		this.object = object;
	}

	public void setPrstGeom(DrawingMLCTPresetGeometry2D object) {
		this.object = object;
	}
		
}
