package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of pt_PT. */
public final class PortugueseFormats extends FormatTable {

	public PortugueseFormats() {
		super(new Locale("pt", "PT"));
	}
}
