package com.tf.thinkdroid.calc.edit.undo;

public final class RowSpan
{
	/**
	 * Stored as given; not read here.
	 */
	short code;
	int startIndex;
	int endIndex;
	
	public RowSpan(short code, int startIndex, int endIndex) {
		this.code = code;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
	/**
	 * Checks if this row span overlaps specified range.
	 */
	public final boolean overlaps(int start, int end) {
		// Both ends are inclusive: span 3-5 overlaps 5-8 but not 6-8.
		return startIndex <= end && endIndex >= start;
	}
}
