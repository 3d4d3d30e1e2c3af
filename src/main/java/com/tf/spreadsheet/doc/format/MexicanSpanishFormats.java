package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of es_MX. */
public final class MexicanSpanishFormats extends FormatTable {

	public MexicanSpanishFormats() {
		super(new Locale("es", "MX"));
	}
}
