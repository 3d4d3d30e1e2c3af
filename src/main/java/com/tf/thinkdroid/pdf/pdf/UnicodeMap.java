/*
 * Base for maps from Unicode values to bytes in a named encoding; match compares the name exactly,
 * case included.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Maps Unicode chars to some other encoding.
 */
abstract class UnicodeMap {

	UnicodeMap(String encodingNameA) {
		encodingName = encodingNameA;
	}

	String getEncodingName() {
		return encodingName;
	}

	abstract boolean isUnicode();

	abstract byte[] mapUnicode(int u);

	boolean match(String enc) {
		return encodingName.equals(enc);
	}

	private String encodingName;

}
