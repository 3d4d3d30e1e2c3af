/*
 * Pairs an int index with a CellRegion in package-private fields.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.spreadsheet.doc.CellRegion;

public final class IndexedRuleSet {
	int index;
	CellRegion rules;

	public IndexedRuleSet(int ind, CellRegion rule) {
		this.index=ind;
		this.rules=rule;
	}
}
