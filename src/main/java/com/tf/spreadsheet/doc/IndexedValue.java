/*
 * Pairs an integer index with an arbitrary object in public mutable fields.
 */
package com.tf.spreadsheet.doc;

public final class IndexedValue {
	public int index;
	public Object value;

	public IndexedValue(int index, Object value) {
		this.index = index;
		this.value = value;
	}
}
