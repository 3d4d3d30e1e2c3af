package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CT_AdjustHandleList Class
 * {List of Shape Adjust Handles}: XY and polar handles in document order.
 */
public class DrawingMLCTAdjustHandleList extends DrawingMLObject {

	//elements (choice of ahXY, ahPolar)
	public ArrayList handles = new ArrayList();

	public Iterator iterateHandles() {
		return handles.iterator();
	}
}
