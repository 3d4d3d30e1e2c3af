/*
 * Checked exception for a document catalog that cannot be used.
 */
package com.tf.thinkdroid.pdf.pdf;

public class BadCatalogException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadCatalogException() {
		super();
	}

	public BadCatalogException(String message) {
		super(message);
	}
}
