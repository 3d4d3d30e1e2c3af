package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Gradient Stop List) 
 * This element represents an ordered list of gradient stops which specifies how the color in the drawing shall flow from one position to another.<br>
 *  <br>
 * ELEMENT NAME : a:gsLst
 */
public class DrawingMLCTGradientStopList extends DrawingMLObject {

	/** Gradient Stop */
	private ArrayList gss = new ArrayList();

	/**
	 * @return the stops
	 */
	public Iterator iterateStops() {
		// Stops keep insertion order, which the gradient depends on, so add them in document
		// order.
		return gss.iterator();
	}

	/**
	 * Add the given stop.
	 * @param stop
	 */
	public final void addStop(DrawingMLCTGradientStop stop) {
		// Appends without sorting by position or removing duplicates.
		gss.add(stop);
	}

	public Iterator getStops() {
		return iterateStops();
	}
}
