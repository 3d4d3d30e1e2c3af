package com.tf.calc.doc.exception;

/**
 * Thrown when an edit would change part of an array formula.
 */
public class ArrayRangeIntersectedException extends RuntimeException {
	public ArrayRangeIntersectedException() {
		super("an edit would change part of an array formula");
	}
}
