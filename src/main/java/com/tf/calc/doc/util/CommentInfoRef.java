package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.CommentInfo2;

/**
 * Holds comment data together with two indexes.
 */
final class CommentInfoRef {
	/** the owning class */
	final CellRangeSorter owner;
	
	CommentInfo2 data;
	
	int firstIndex;
	
	int secondIndex;
	
	/**
	 * initializes the object
	 * @param p_owner the owning class
	 * @param data the comment data
	 * @param firstIndex the first index
	 * @param secondIndex the second index
	 */
	public CommentInfoRef(CellRangeSorter p_owner, CommentInfo2 data,
		int firstIndex, int secondIndex) {
		// The owner is final; the comment data and both indexes stay package-visible and can be
		// changed after construction.
		owner = p_owner;
		this.data = data;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
	}
}
