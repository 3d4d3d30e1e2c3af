/*
 * Holds a run of consecutive ints starting at an offset, and reuses its array when reset to the
 * same size.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view.data;

public final class IntSequence {
	public int[] values;
	
	public IntSequence(int size, int offset) {
		fill(size, offset);
	}
	
	private void fill(int size, int offset) {
		values = new int[size];
		for (int i=0; i<values.length; i++) {
			values[i] = i + offset;
		}
	}
	
	public final int getLast() {
		return values != null && values.length > 0 ? values[values.length-1] : -1;
	}
	
	public final void reset(int size, int offset) {
		if (values.length == size) {
			// Size 3 with offset 5 gives {5,6,7}; when the first value already equals the offset,
			// nothing is rewritten.
			if (size > 0 && offset != values[0]) {
				for (int i=0; i<values.length; i++) {
					values[i] = i + offset;
				}
			}
		} else {
			fill(size, offset);
		}
	}
}
