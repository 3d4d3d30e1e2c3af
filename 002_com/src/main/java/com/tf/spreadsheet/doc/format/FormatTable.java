package com.tf.spreadsheet.doc.format;

/**
 * This class stores built-in FormatString with given locale
 */
public class FormatTable {
	/**
	 * Indexed by built-in format slot, and FormatNameTable expects at least 61 entries.
	 */
	public String[] formats;
}
