package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of iw_IL. */
public final class HebrewFormats extends FormatTable {

	public HebrewFormats() {
		super(new Locale("iw", "IL"));
	}
}
