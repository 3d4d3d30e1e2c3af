/*
 * A checked exception for a PDF file that could not be opened or whose length could not be read.
 */
package com.tf.thinkdroid.pdf.pdf;

public class OpenFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenFileException() {
		super();
	}

	public OpenFileException(String message) {
		super(message);
	}
}
