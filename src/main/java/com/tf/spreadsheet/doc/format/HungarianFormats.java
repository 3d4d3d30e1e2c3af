package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of hu_HU. */
public final class HungarianFormats extends FormatTable {

	public HungarianFormats() {
		super(new Locale("hu", "HU"));
	}
}
