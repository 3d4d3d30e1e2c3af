/*
 * Encodes a Unicode value as one to four UTF-8 bytes, choosing the length by range; for example,
 * 0xE9 becomes 0xC3 0xA9. Values above 0x10FFFF give an empty array, and isUnicode always returns
 * true.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Provides Unicode to UTF-8 mappings.
 */
class UTF8UnicodeMap extends UnicodeMap {

	UTF8UnicodeMap() {
		super("UTF-8");
	}

	boolean isUnicode() {
		return true;
	}

	byte[] mapUnicode(int u) {
		byte[] buf;
		if (u <= 0x7f) {
			buf = new byte[1];
			buf[0] = (byte) u;
		} else if (u <= 0x7ff) {
			buf = new byte[2];
			buf[0] = (byte) (0xc0 + (u >> 6));
			buf[1] = (byte) (0x80 + (u & 0x3f));
		} else if (u <= 0xffff) {
			buf = new byte[3];
			buf[0] = (byte) (0xe0 + (u >> 12));
			buf[1] = (byte) (0x80 + ((u >> 6) & 0x3f));
			buf[2] = (byte) (0x80 + (u & 0x3f));
		} else if (u <= 0x10ffff) { // Unicode only goes to 0x10ffff
			buf = new byte[4];
			buf[0] = (byte) (0xf0 + (u >> 18));
			buf[1] = (byte) (0x80 + ((u >> 12) & 0x3f));
			buf[2] = (byte) (0x80 + ((u >> 6) & 0x3f));
			buf[3] = (byte) (0x80 + (u & 0x3f));
		} else {
			// silently drop
			buf = new byte[0];
		}
		return buf;
	}
}
