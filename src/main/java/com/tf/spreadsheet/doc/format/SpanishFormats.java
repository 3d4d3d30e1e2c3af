package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of es_ES. */
public final class SpanishFormats extends FormatTable {

	public SpanishFormats() {
		super(new Locale("es", "ES"));
	}
}
