package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of it_CH. */
public final class SwissItalianFormats extends FormatTable {

	public SwissItalianFormats() {
		super(new Locale("it", "CH"));
	}
}
