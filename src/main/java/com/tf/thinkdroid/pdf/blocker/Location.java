package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

/**
 * Stores an object for a location within a Document. The object is
 * typically XYPoint or ObjRange, depending on the type.
 */
public class Location {
	//Location types

	/** none */
	public static final int TYPE_NONE = 0;

	/** an image rectangle */
	public static final int TYPE_IMAGE_RECT = 1;

	/** the search results string in the page */
	public static final int TYPE_TEXT_FIND = 2;

	/** a range of text objects */
	public static final int TYPE_TEXT_RANGE = 3;
	
	/** text rectangle */
	public static final int TYPE_TEXT_RECT = 4;
	
	/** page offset from bottom */
	public static final int TYPE_PAGE_BOTTOM = 5;
	
	/** page offset from top */
	public static final int TYPE_PAGE_OFFSET = 6;
	
	/** a page rectangle  */
	public static final int TYPE_PAGE_RECT = 7;
	
	/**page offset from top */
	public static final int TYPE_PAGE_TOP = 8;
	
	/** a PDF point */
	public static final int TYPE_PDF_POINT = 9;
	
	// Options
	
	/** no options */
	public static final int OPT_NONE = 0;
	
	/** put the beginning of the range at the center of screen  */
	public static final int OPT_CENTER = 1;
	
	/**
	 * One of the TYPE_ constants; it selects which getter matches the stored object.
	 */
	private int type;
	/**
	 * Its class depends on type; a getter that does not match throws ClassCastException.
	 */
	private Object object;
	private int opt;
	
	/**
	 * Create a blank location with a TYPE_NONE type
	 */
	public Location() {
		// opt is not touched by reset, so it starts at OPT_NONE only because int fields default to
		// 0.
		reset();
	}
	
	/** 
	 * @return this object's options
	 */
	public int getOptions() {
		return opt;
	}
	
	/** 
	 * @return the XYPoint for this object
	 */
	public XYPoint getPoint() {
		return (XYPoint)object;
	}
	
	/** 
	 * @return the ObjRange for this object
	 */
	public ObjRange getRange() {
		return (ObjRange)object;
	}
	
	/** 
	 * @return the XYRect for this object
	 */
	public XYRect getRect() {
		return (XYRect)object;
	}
	
	/** 
	 * @return the String for this object
	 */
	public String getString() {
		return (String)object;
	}
	
	/** 
	 * @return the type of object
	 */
	public int getType() {
		return type;
	}
	
	/** 
	 * Reset the location's type to TYPE_NONE and its object to null
	 */
	public void reset() {
		// opt keeps its last value after a reset.
		type = TYPE_NONE;
		object = null;
	}
	
	/** 
	 * Set this object with the type, object, and options given 
	 * @param t   the type
	 * @param o   the object
	 * @param op  the options
	 */
	public void set(int t, Object o, int op) {
		// No check that o's class matches t; getters will cast whatever was stored.
		type = t;
		object = o;
		opt = op;
	}
}
