package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of zh_HK. */
public final class HongKongChineseFormats extends FormatTable {

	public HongKongChineseFormats() {
		super(new Locale("zh", "HK"));
	}
}
