package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of ja_JP. */
public final class JapaneseFormats extends FormatTable {

	public JapaneseFormats() {
		super(new Locale("ja", "JP"));
	}
}
