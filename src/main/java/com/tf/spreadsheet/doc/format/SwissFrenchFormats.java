package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of fr_CH. */
public final class SwissFrenchFormats extends FormatTable {

	public SwissFrenchFormats() {
		super(new Locale("fr", "CH"));
	}
}
