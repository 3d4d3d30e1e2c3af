package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.pdf.LinkGoTo;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * A PageRect keeps information on one or more rectangles
 * (XYRects) in a page. A PageRect type indicates the type of rectangle.
 */
public class PageRect {	
	/**
	 * Values for type, telling what the rects stand for.
	 */
	public static final int NONE = 0;
	public static final int SELECTION = 1;
	public static final int SEARCH = 2;
	public static final int GOTO = 3;
	public static final int URL = 4;
	
	public Vector<XYRect> rects;	// The rectangles for a selection for this page
	public int type;		// The type of rects, defined in this class
	/**
	 * Index-aligned with rects; null unless the five-argument constructor is used.
	 */
	public Vector<Integer> baselines;	// The baseline of character rectangles
	/**
	 * Index-aligned with rects, like baselines; null unless the five-argument constructor is used.
	 */
	public Vector<Integer> wModes;	// The writing modes of character rectangles
	public String str;	  // The selection text for this rectangle
	public LinkGoTo link;      // The link information
	
	/**
	 * Create a PageRect with no rectangles and a type of NONE
	 */
	public PageRect() {
		// Only this constructor creates its own Vector; the others keep the caller's Vector, so
		// changes to it show here.
		rects = new Vector<XYRect>();
		type = NONE;
	}
	 /**
	  * Create a PageRect with the given rectangles and type
	  * @param r rectangles
	  * @param t type
	  */
	public PageRect(Vector<XYRect> r, int t) {
		// r is used as is, and may be null.
		rects = r;
		type = t;
	}
	
	 /**
	  * Create a PageRect with the given rectangles, link go-to, and type
	  * @param r rectangles
	  * @param l link go to
	  * @param t type
	  */
	public PageRect(Vector<XYRect> r, LinkGoTo l, int t) {
		rects = r;
		link = l;
		type = t;
	}

	 /**
	  * Create a PageRect with rectangles, selection string, and type
	  * @param r rectangles
	  * @param s string
	  * @param t type
	  */
	public PageRect(Vector<XYRect> r, String s, int t) {
		rects = r;
		str = s;
		type = t;
	}
	
	/**
	 * Create a PageRect with rectangles, baselines, writing modes, selection string, and type
	 * @param r rectangles
	 * @param b baseline
	 * @param w WritingMode
	 * @param s string
	 * @param t type
	 */
	public PageRect(Vector<XYRect> r, Vector<Integer> b, Vector<Integer> w, String s, int t) {
		rects = r;
		baselines = b;
		wModes = w;
		str = s;
		type = t;
	}
}
