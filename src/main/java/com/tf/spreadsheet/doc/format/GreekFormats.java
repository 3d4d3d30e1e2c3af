package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of el_GR. */
public final class GreekFormats extends FormatTable {

	public GreekFormats() {
		super(new Locale("el", "GR"));
	}
}
