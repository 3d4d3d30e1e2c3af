/*
 * A checked exception with an optional message and no state of its own.
 */
package com.tf.thinkdroid.pdf.pdf;

public class DamagedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DamagedException() {
		super();
	}

	public DamagedException(String message) {
		super(message);
	}
}
