package com.tf.thinkdroid.pdf.fofi;

/**
 * A read past the end of the font data.
 */
public class FoFiBoundsException extends Exception {

	private static final long serialVersionUID = 1L;
}
