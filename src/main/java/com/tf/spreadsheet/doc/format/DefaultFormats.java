package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of en_US. */
public final class DefaultFormats extends FormatTable {

	public DefaultFormats() {
		super(Locale.US);
	}
}
