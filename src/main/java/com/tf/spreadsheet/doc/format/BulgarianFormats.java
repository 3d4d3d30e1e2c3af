package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of bg_BG. */
public final class BulgarianFormats extends FormatTable {

	public BulgarianFormats() {
		super(new Locale("bg", "BG"));
	}
}
