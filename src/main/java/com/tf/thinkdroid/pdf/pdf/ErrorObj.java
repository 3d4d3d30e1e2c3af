package com.tf.thinkdroid.pdf.pdf;

/**
 * Shared singleton that marks an erroneous object and prints as "<error>".
 */
class ErrorObj {
	static final ErrorObj error = new ErrorObj();

	public String toString() {
		return "<error>";
	}
}
