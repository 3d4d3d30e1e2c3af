package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of pl. */
public final class PolishFormats extends FormatTable {

	public PolishFormats() {
		super(new Locale("pl", ""));
	}
}
