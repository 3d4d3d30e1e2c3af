package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of nl_BE. */
public final class BelgianDutchFormats extends FormatTable {

	public BelgianDutchFormats() {
		super(new Locale("nl", "BE"));
	}
}
