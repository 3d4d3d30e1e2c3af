/*
 * Keys a row and column pair by the hash of its text, e.g. row 3, column 7 hashes "3,7"; equal
 * hashes make equal keys.
 */
package com.tf.calc.doc;

final class PositionKey {

	private int hash;
	
	PositionKey(CalcSheet os, short row, short col) {
		owner = os;
		hash = (row+","+col).hashCode();
	}
	
	@Override
	public final int hashCode() {
		return hash;
	}
	
	@Override
	public final boolean equals(Object o) {
		return o instanceof PositionKey && ((PositionKey) o).hash == hash;
	}
	
	final CalcSheet owner; // not compared in equals
}
