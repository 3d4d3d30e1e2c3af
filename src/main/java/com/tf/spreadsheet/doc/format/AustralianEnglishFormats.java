package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of en_AU. */
public final class AustralianEnglishFormats extends FormatTable {

	public AustralianEnglishFormats() {
		super(new Locale("en", "AU"));
	}
}
