package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of sk_SK. */
public final class SlovakFormats extends FormatTable {

	public SlovakFormats() {
		super(new Locale("sk", "SK"));
	}
}
