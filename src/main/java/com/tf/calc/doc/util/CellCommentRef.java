package com.tf.calc.doc.util;

import com.tf.cvcalc.doc.CellComment;

/**
 * Holds a cell comment together with two indexes.
 */
final class CellCommentRef {
	/** the owning class */
	final CellRangeSorter owner;
	
	CellComment data;
	
	int firstIndex;
	
	int secondIndex;
	
	/**
	 * initializes the object
	 * @param p_owner the owning class
	 * @param data the cell comment
	 * @param firstIndex the first index
	 * @param secondIndex the second index
	 */
	public CellCommentRef(CellRangeSorter p_owner, CellComment data,
		int firstIndex, int secondIndex) {
		// The owner is final; the cell comment and both indexes stay package-visible and can be
		// changed after construction.
		owner = p_owner;
		this.data = data;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
	}
}
