package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of es_US. */
public final class USSpanishFormats extends FormatTable {

	public USSpanishFormats() {
		super(new Locale("es", "US"));
	}
}
