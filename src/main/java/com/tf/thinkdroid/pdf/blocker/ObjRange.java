package com.tf.thinkdroid.pdf.blocker;

/** 
 * Store a  range (in a Vector) of PDF objects
 */
public class ObjRange {
	
	/**
	 * Index into a Vector, inclusive.
	 */
	public int start; // start object
	/**
	 * Exclusive, so start == end is an empty range and the count is end - start.
	 */
	public int end;   // end object	 (exclusive)
	
	/**
	 * Create a range from start to end in a Vector
	 * @param s start position
	 * @param e end position 
	 */
	public ObjRange(int s, int e) {
		start = s;
		end = e;
	}
}
