package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of is_IS. */
public final class IcelandicFormats extends FormatTable {

	public IcelandicFormats() {
		super(new Locale("is", "IS"));
	}
}
