package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of en_SG. */
public final class SingaporeEnglishFormats extends FormatTable {

	public SingaporeEnglishFormats() {
		super(new Locale("en", "SG"));
	}
}
