package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of cs_CZ. */
public final class CzechFormats extends FormatTable {

	public CzechFormats() {
		super(new Locale("cs", "CZ"));
	}
}
