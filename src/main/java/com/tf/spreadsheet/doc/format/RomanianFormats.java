package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of ro_RO. */
public final class RomanianFormats extends FormatTable {

	public RomanianFormats() {
		super(new Locale("ro", "RO"));
	}
}
