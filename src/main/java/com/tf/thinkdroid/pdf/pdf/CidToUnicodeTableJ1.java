package com.tf.thinkdroid.pdf.pdf;

/**
 * The CID-to-Unicode table of the Adobe-Japan1 collection.
 */
class CidToUnicodeTableJ1 {

	static CharCodeToUnicode getCidToUnicodeTable(String collection) {
		return CharCodeToUnicode.parseCIDToUnicode(collection);
	}
}
