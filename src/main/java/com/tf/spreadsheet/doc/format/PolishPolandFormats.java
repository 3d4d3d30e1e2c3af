package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of pl_PL. */
public final class PolishPolandFormats extends FormatTable {

	public PolishPolandFormats() {
		super(new Locale("pl", "PL"));
	}
}
