package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of nb_NO. */
public final class NorwegianFormats extends FormatTable {

	public NorwegianFormats() {
		super(new Locale("nb", "NO"));
	}
}
