package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of zh_CN. */
public final class SimplifiedChineseFormats extends FormatTable {

	public SimplifiedChineseFormats() {
		super(new Locale("zh", "CN"));
	}
}
