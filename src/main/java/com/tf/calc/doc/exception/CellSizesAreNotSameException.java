package com.tf.calc.doc.exception;

/**
 * Thrown when the source and target of a fill differ in size.
 */
public class CellSizesAreNotSameException extends RuntimeException {
	public CellSizesAreNotSameException() {
		super("the source and target of a fill differ in size");
	}
}
