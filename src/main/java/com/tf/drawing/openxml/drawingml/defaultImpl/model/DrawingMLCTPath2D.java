package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * (Path)
 * 
 * ELEMENT NAME : a:path
 */
public class DrawingMLCTPath2D extends DrawingMLObject {

	/**
	 * Drawing commands in the order added, which is the order the path is drawn.
	 */
	private ArrayList _CT_Path2DChoices = new ArrayList();
	
	/** Path Width */
	public DrawingMLSTPositiveCoordinate w = null;
	
	/** Path Height */
	public DrawingMLSTPositiveCoordinate h = null;
	
	/**
	 * Kept as a string and null when absent; extrusionOk has no getter.
	 */
	public String fill = null;
	
	public Boolean stroke = null;
	
	public Boolean extrusionOk = null;

	/**
	 * @return the iteratePath2DChoices
	 */
	public Iterator iteratePath2DChoices() {
		return _CT_Path2DChoices.iterator();
	}

	/**
	 * Add the given choice.
	 * @param object
	 */
	public final void addChoice(DrawingMLCTPath2DChoice object) {
		// Appends without checking, so null entries are kept.
		_CT_Path2DChoices.add(object);
	}
	
	/**
	 * @return the w
	 */
	public DrawingMLSTPositiveCoordinate getW() {
		return w;
	}

	/**
	 * @return the h
	 */
	public DrawingMLSTPositiveCoordinate getH() {
		return h;
	}

	/**
	 * @return the fill
	 */
	public String getFill() {
		return fill;
	}

	/**
	 * @return the stroke
	 */
	public Boolean getStroke() {
		return stroke;
	}
	
	
}
