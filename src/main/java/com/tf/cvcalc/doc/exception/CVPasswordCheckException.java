package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a workbook needs a password before it can be read. Unchecked, because the
 * filters' doFilter declares no exceptions; the loaders catch it.
 */
public class CVPasswordCheckException extends RuntimeException {
	public CVPasswordCheckException() {
		super("Password required");
	}
}
