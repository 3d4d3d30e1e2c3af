package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Shape Guide List)
 * 
 * ELEMENT NAME : a:gdLst, a:avLst
 */
public class DrawingMLCTGeomGuideList extends DrawingMLObject {

	/** Shape Guide */
	public ArrayList gds = new ArrayList();

	/**
	 * @return the guides
	 */
	public Iterator iterateGuides() {
		// gds is public, so code may add to it directly; the iterator reflects that live list.
		return gds.iterator();
	}
}
