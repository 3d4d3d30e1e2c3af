/*
 * Holds a shape's 2D transform together with a runtime AutoShape that is attached through setShape
 * and read through getShape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

/**
 * CT_ShapeProperties Class
 * {Shape Properties}
 * 
 * 
 *
 */
public class DrawingMLCTShapeProperties extends DrawingMLObject {
	//elements
	public DrawingMLCTTransform2D xfrm = null;

	//transient element
	public AutoShape shape = null;

	/** Constructor */
	public DrawingMLCTShapeProperties() {
  }
  
	/**
	 * When no shape has been set, each call builds and returns a new AutoShape without storing it,
	 * so edits to that instance are not kept; call setShape first to share one instance.
	 */
	public final AutoShape getShape() {
		if (shape == null) {
			return (new AutoShape ());
		}
		return shape;
	}
  
	/**
	 * Null is accepted, and getShape then falls back to fresh instances again.
	 */
	public final void setShape(AutoShape shape) {
		this.shape = shape;
	}

	public DrawingMLCTTransform2D getXfrm() {
		return xfrm;
	}
  
	public DrawingMLEGGeometry getGeometry() {
  	 	return null;
	}

	public DrawingMLEGFillProperties getFillProperties() {
		return null;
	}

   	public DrawingMLCTLineProperties getLineProperties() {
   	 	return null;
	}
  
	public DrawingMLEGEffectProperties getEffectProperties() {
  	 	return null;
	}
  
	public DrawingMLCTScene3D getScene3d() {
   	 	return null;
	}
  
	public DrawingMLCTShape3D getShape3d() {
	   	 return null;
  	}  
}
