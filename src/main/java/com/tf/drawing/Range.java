package com.tf.drawing;

import java.io.Serializable;

/**
 * The range an adjust handle may move in, from start to end.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 4447035224227373836L;

	public Argument start;
	public Argument end;

	public Range(Argument start, Argument end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return start + "," + end;
	}
}
