package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of da_DK. */
public final class DanishFormats extends FormatTable {

	public DanishFormats() {
		super(new Locale("da", "DK"));
	}
}
