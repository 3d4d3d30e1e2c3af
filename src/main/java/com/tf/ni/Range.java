package com.tf.ni;

/**
 * A range of character positions in the current story, filled in by the native engine; mValid is
 * false when the engine has no range to give.
 */
public class Range {

	public int mStart;
	public int mEnd;
	public boolean mValid;

	public Range() {
	}

	public Range(int start, int end) {
		mStart = start;
		mEnd = end;
		mValid = true;
	}
}
