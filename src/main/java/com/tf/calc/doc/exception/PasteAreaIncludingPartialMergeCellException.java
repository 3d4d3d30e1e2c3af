package com.tf.calc.doc.exception;

/**
 * Thrown when a paste area cuts through merged cells.
 */
public class PasteAreaIncludingPartialMergeCellException extends RuntimeException {
	public PasteAreaIncludingPartialMergeCellException() {
		super("a paste area cuts through merged cells");
	}
}
