package com.tf.thinkdroid.calc.util;

/**
 * A cell position (row, column) used as a map key; two keys of the same cell are equal.
 */
public final class RCKey {

	private final int row;
	private final int col;

	public RCKey(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RCKey && ((RCKey) o).row == row && ((RCKey) o).col == col;
	}

	@Override
	public int hashCode() {
		return row * 31 + col;
	}
}
