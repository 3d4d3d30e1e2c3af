package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of tr_TR. */
public final class TurkishFormats extends FormatTable {

	public TurkishFormats() {
		super(new Locale("tr", "TR"));
	}
}
