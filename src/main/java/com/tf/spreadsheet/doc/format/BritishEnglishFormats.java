package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of en_GB. */
public final class BritishEnglishFormats extends FormatTable {

	public BritishEnglishFormats() {
		super(new Locale("en", "GB"));
	}
}
