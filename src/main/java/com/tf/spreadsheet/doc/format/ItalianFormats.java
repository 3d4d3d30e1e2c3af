package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of it_IT. */
public final class ItalianFormats extends FormatTable {

	public ItalianFormats() {
		super(new Locale("it", "IT"));
	}
}
