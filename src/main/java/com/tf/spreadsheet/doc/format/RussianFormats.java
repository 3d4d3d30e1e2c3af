package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of ru_RU. */
public final class RussianFormats extends FormatTable {

	public RussianFormats() {
		super(new Locale("ru", "RU"));
	}
}
