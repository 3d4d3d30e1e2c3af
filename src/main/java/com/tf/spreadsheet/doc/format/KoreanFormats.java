package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/** The built-in formats of ko_KR. */
public final class KoreanFormats extends FormatTable {

	public KoreanFormats() {
		super(new Locale("ko", "KR"));
	}
}
