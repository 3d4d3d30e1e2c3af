package com.tf.thinkdroid.pdf.pdf;

/**
 * The CID-to-Unicode table of the Adobe-CNS1 collection.
 */
class CidToUnicodeTableC1 {

	static CharCodeToUnicode getCidToUnicodeTable(String collection) {
		return CharCodeToUnicode.parseCIDToUnicode(collection);
	}
}
