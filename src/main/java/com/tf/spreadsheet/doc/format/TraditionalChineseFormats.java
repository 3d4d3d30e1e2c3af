package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of zh_TW. */
public final class TraditionalChineseFormats extends FormatTable {

	public TraditionalChineseFormats() {
		super(new Locale("zh", "TW"));
	}
}
