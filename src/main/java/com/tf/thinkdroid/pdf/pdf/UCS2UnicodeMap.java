package com.tf.thinkdroid.pdf.pdf;

/**
 * Provides Unicode to UCS-2 (two bytes, big-endian) mappings.
 */
class UCS2UnicodeMap extends UnicodeMap {

	UCS2UnicodeMap() {
		super("UCS-2");
	}

	boolean isUnicode() {
		return true;
	}

	/**
	 * Code points past 0xffff don't fit and come out empty.
	 */
	byte[] mapUnicode(int u) {
		if (u < 0 || u > 0xffff) {
			return new byte[0];
		}
		return new byte[] { (byte) (u >> 8), (byte) u };
	}
}
