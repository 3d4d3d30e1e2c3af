package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of fr_BE. */
public final class BelgianFrenchFormats extends FormatTable {

	public BelgianFrenchFormats() {
		super(new Locale("fr", "BE"));
	}
}
