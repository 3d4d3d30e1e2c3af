/*
 * An unchecked exception with an optional message, which callers need not declare or catch.
 */
package com.tf.thinkdroid.pdf.pdf;

public class InternalException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InternalException() {
		super();
	}

	public InternalException(String message) {
		super(message);
	}
}
