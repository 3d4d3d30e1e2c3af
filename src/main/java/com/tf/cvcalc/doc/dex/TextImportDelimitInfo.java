package com.tf.cvcalc.doc.dex;

/**
 * The settings of a text (csv, txt) import, which the import filter factory makes for a document
 * type and hands to the text file data setter it makes.
 */
public class TextImportDelimitInfo {

	/** The text that separates the fields of a line. */
	public String delimiter;

	public TextImportDelimitInfo(String delimiter) {
		this.delimiter = delimiter;
	}
}
