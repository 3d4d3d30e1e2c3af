package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of mk_MK. */
public final class MacedonianFormats extends FormatTable {

	public MacedonianFormats() {
		super(new Locale("mk", "MK"));
	}
}
