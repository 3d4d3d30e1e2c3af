/*
 * A checked exception that carries an optional message and no other state.
 */
package com.tf.thinkdroid.pdf.pdf;

public class EncryptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public EncryptedException() {
		super();
	}

	public EncryptedException(String message) {
		super(message);
	}
}
