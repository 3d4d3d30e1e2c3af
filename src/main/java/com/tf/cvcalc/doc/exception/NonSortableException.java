package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a range cannot be sorted; the message names the reason ("NO_LIST",
 * "MULTIPLE_SELECTION", "INVALID_MERGED_CELL").
 */
public class NonSortableException extends Exception {
	public NonSortableException(String reason) {
		super(reason);
	}
}
