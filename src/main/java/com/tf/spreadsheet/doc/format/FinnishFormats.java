package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of fi_FI. */
public final class FinnishFormats extends FormatTable {

	public FinnishFormats() {
		super(new Locale("fi", "FI"));
	}
}
