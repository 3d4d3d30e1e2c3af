package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of fr_CA. */
public final class CanadianFrenchFormats extends FormatTable {

	public CanadianFrenchFormats() {
		super(new Locale("fr", "CA"));
	}
}
