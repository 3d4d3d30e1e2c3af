/*
 * Unchecked exception with an optional message, so code that throws it declares nothing.
 */
package com.tf.thinkdroid.pdf.pdf;

public class PDFIOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PDFIOException() {
		super();
	}

	public PDFIOException(String message) {
		super(message);
	}
}
