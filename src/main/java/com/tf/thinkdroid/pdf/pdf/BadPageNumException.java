/*
 * Checked exception for a page number outside the document's pages.
 */
package com.tf.thinkdroid.pdf.pdf;

public class BadPageNumException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadPageNumException() {
		super();
	}

	public BadPageNumException(String message) {
		super(message);
	}
}
