package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of pt_BR. */
public final class BrazilianPortugueseFormats extends FormatTable {

	public BrazilianPortugueseFormats() {
		super(new Locale("pt", "BR"));
	}
}
