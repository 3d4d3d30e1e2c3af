package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.SheetDocument;

import java.awt.Color;

/**
 * Writing helpers for the values of SpreadsheetML.
 */
public class XlsxWriteUtil {

	/** The u val of a font's underline (1 single, 2 double, 0x21 and 0x22 their accounting forms). */
	public static String getUnderlineVal(int underline) {
		switch (underline) {
		case 2:
			return "double";
		case 0x21:
			return "singleAccounting";
		case 0x22:
			return "doubleAccounting";
		default:
			return "single";
		}
	}

	/** The ARGB hex ("FFFF0000") of a color index of the book's palette. */
	public static String getRGB(SheetDocument book, int colorIndex) {
		Color color = book.getFormatTable().getColor((byte) colorIndex);
		return String.format("FF%06X", color.getRGB() & 0xFFFFFF);
	}

	/**
	 * Characters that XML can't hold (controls other than tab, line feed and carriage return) are
	 * written as _xHHHH_, and so is an underscore that would read as such an escape.
	 */
	public static String convertUnvisibleChar(String text) {
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean escape = (c < 0x20 && c != '\t' && c != '\n' && c != '\r') || c == 0xFFFE || c == 0xFFFF
					|| (c == '_' && i + 6 < text.length() && text.charAt(i + 1) == 'x' && text.charAt(i + 6) == '_');
			if (escape && sb == null) {
				sb = new StringBuilder(text.substring(0, i));
			}
			if (escape) {
				sb.append(String.format("_x%04X_", (int) c));
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}
}
