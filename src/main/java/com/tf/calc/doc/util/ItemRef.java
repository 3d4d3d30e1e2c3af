package com.tf.calc.doc.util;

import com.tf.calc.doc.FormulaCell;

/**
 * This class represents an array item.
 */
final class ItemRef {
	/** the owning class */
	final CellRangeSorter owner;
	
	/** the cell to sort */
	FormulaCell item;
	
	/** the array index of the cell */
	int index;
	
	/**
	 * initializes the cell
	 * @param p_owner the owning class
	 * @param p_item 	the cell to sort
	 * @param p_index the array index of the cell
	 */
	public ItemRef(CellRangeSorter p_owner, FormulaCell p_item, int p_index) {
		// The owner is final and cannot change after construction; the cell and the index can be
		// reassigned.
		owner = p_owner;
		item = p_item;
		index = p_index;
	}
}
