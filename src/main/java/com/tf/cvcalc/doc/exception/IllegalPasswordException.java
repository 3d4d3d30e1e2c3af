package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a protected workbook is opened with a wrong password. Unchecked, because the
 * filters' doFilter declares no exceptions; the loaders catch it.
 */
public class IllegalPasswordException extends RuntimeException {
	public IllegalPasswordException() {
		super("Illegal password");
	}
}
