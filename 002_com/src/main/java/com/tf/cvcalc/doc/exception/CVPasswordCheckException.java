package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a workbook needs a password before it can be read.
 */
public class CVPasswordCheckException extends Exception {
	public CVPasswordCheckException() {
		super("Password required");
	}
}
