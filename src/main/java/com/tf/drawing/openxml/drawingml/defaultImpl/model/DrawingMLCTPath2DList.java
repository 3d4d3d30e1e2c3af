package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Shape Paths List)
 * 
 * ELEMENT NAME : a:pathLst
 */
public class DrawingMLCTPath2DList extends DrawingMLObject {

	/** 2D Drawing Path */
	private ArrayList paths = new ArrayList();

	/**
	 * @return the paths
	 */
	public Iterator iteratePaths() {
		// Paths come back in insertion order.
		return paths.iterator();
	}

	/**
	 * Add the given path to the list.
	 * @param path
	 */
	public final void addPath(DrawingMLCTPath2D path) {
		// Appends without checking for null or duplicates.
		paths.add(path);
	}
}
