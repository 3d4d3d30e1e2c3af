package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of de_CH. */
public final class SwissGermanFormats extends FormatTable {

	public SwissGermanFormats() {
		super(new Locale("de", "CH"));
	}
}
