/*
 * Checked exception with an optional message, which callers must catch or declare.
 */
package com.tf.thinkdroid.pdf.pdf;

public class SyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public SyntaxException() {
		super();
	}

	public SyntaxException(String message) {
		super(message);
	}
}
