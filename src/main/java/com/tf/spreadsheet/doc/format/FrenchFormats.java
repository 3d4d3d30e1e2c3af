package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of fr_FR. */
public final class FrenchFormats extends FormatTable {

	public FrenchFormats() {
		super(new Locale("fr", "FR"));
	}
}
