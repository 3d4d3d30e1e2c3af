package com.tf.cvcalc.doc.exception;

/**
 * Thrown when a protected workbook is opened with a wrong password.
 */
public class IllegalPasswordException extends Exception {
	public IllegalPasswordException() {
		super("Illegal password");
	}
}
