package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of sv_FI. */
public final class FinlandSwedishFormats extends FormatTable {

	public FinlandSwedishFormats() {
		super(new Locale("sv", "FI"));
	}
}
