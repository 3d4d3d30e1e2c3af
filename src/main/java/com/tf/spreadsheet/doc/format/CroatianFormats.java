package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of hr_HR. */
public final class CroatianFormats extends FormatTable {

	public CroatianFormats() {
		super(new Locale("hr", "HR"));
	}
}
