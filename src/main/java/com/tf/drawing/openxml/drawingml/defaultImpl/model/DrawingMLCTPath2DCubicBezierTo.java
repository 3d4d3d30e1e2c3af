package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Cubic Bezier Curve To)
 * 
 * ELEMENT NAME : a:cubicBezTo
 */
public class DrawingMLCTPath2DCubicBezierTo extends DrawingMLObject {

	private ArrayList pts = new ArrayList();

	/**
	 * @return the points
	 */
	public Iterator iteratePoints() {
		// Points are kept in insertion order, which sets their role in the curve.
		return pts.iterator();
	}

	/**
	 * Add the given point to list.
	 * @param point
	 */
	public final void addPoint(DrawingMLCTAdjPoint2D point) {
		// The list accepts any count; nothing here limits it to three points.
		pts.add(point);
	}
}
