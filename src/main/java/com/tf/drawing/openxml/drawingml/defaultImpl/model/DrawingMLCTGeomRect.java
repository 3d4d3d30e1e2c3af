package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * CT_GeomRect Class
 * {Shape Text Rectangle}: its edges as coordinates or guide names.
 */
public class DrawingMLCTGeomRect extends DrawingMLObject {

	//attributes
	public DrawingMLSTAdjCoordinate l = null;
	public DrawingMLSTAdjCoordinate t = null;
	public DrawingMLSTAdjCoordinate r = null;
	public DrawingMLSTAdjCoordinate b = null;
}
