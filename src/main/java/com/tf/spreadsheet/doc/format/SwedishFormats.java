package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of sv_SE. */
public final class SwedishFormats extends FormatTable {

	public SwedishFormats() {
		super(new Locale("sv", "SE"));
	}
}
