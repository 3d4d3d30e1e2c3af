package com.tf.thinkdroid.pdf.pdf;

/**
 * The CID-to-Unicode table of the Adobe-GB1 collection.
 */
class CidToUnicodeTableG1 {

	static CharCodeToUnicode getCidToUnicodeTable(String collection) {
		return CharCodeToUnicode.parseCIDToUnicode(collection);
	}
}
