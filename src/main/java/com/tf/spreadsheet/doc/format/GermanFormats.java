package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of de_DE. */
public final class GermanFormats extends FormatTable {

	public GermanFormats() {
		super(new Locale("de", "DE"));
	}
}
