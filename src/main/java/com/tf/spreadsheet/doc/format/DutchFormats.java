package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of nl_NL. */
public final class DutchFormats extends FormatTable {

	public DutchFormats() {
		super(new Locale("nl", "NL"));
	}
}
