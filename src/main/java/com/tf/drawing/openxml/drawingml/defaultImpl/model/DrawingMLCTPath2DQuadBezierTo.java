/*
 * Holds the points of a quadratic Bézier path segment in an ordered list that callers fill with
 * addPoint and read back with getPoints.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_Path2DQuadBezierTo
 */
public class DrawingMLCTPath2DQuadBezierTo extends DrawingMLObject {
	//elements
	private ArrayList pts = new ArrayList();
	
  	/** Constructor */
    public DrawingMLCTPath2DQuadBezierTo() {    	
    }
	
	public Iterator getPoints() {
		return pts.iterator();
	}
	
	/**
	 * Points keep insertion order, and null is stored like any other entry.
	 */
	public final void addPoint(DrawingMLCTAdjPoint2D pt) {
		this.pts.add(pt);
	}

}
