package com.tf.thinkdroid.pdf.pdf;

/**
 * The CID-to-Unicode table of the Adobe-Korea1 collection.
 */
class CidToUnicodeTableK1 {

	static CharCodeToUnicode getCidToUnicodeTable(String collection) {
		return CharCodeToUnicode.parseCIDToUnicode(collection);
	}
}
