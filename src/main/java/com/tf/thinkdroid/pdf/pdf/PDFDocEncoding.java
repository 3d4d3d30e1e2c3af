package com.tf.thinkdroid.pdf.pdf;

//------------------------------------------------------------------------
// PDFDocEncoding
//------------------------------------------------------------------------

/**
 * The Unicode value of each byte of PDFDocEncoding, the encoding of text strings without a
 * byte order mark; 0 where the encoding leaves a byte undefined.
 */
public class PDFDocEncoding {
	public static final char[] enc = new char[256];

	static {
		for (int i = 0; i < 256; ++i) {
			enc[i] = (char) i;
		}
		String low = "\u02d8\u02c7\u02c6\u02d9\u02dd\u02db\u02da\u02dc";
		for (int i = 0; i < low.length(); ++i) {
			enc[0x18 + i] = low.charAt(i);
		}
		enc[0x7f] = 0;
		String high = "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212\u2030"
				+ "\u201e\u201c\u201d\u2018\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178"
				+ "\u017d\u0131\u0142\u0153\u0161\u017e\u0000\u20ac";
		for (int i = 0; i < high.length(); ++i) {
			enc[0x80 + i] = high.charAt(i);
		}
		enc[0xad] = 0;
	}
}
