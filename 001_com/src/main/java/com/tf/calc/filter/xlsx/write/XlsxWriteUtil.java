package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.RefFormatter;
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

	/** The A1 reference of a cell ("B3" for row 2, column 1). */
	public static String getRangeString(int row, int col) {
		return RefFormatter.formatRange(row, col, true, true, false, 0, 0);
	}

	/** The state of a sheet of the visibility (32 hidden, 48 very hidden). */
	public static String getSheetState(int visibility) {
		return visibility == 48 ? "veryHidden" : visibility == 32 ? "hidden" : "visible";
	}

	/** The VML visibility of a shape. */
	public static String getVisibilityStr(boolean visible) {
		return visible ? "visible" : "hidden";
	}

	/** The VML x:TextHAlign of a text box's horizontal alignment (1 left, 2 center, 3 right, 4 justify, 7 distributed). */
	public static String getHAlignStr(int alignment) {
		switch (alignment) {
		case 2:
			return "Center";
		case 3:
			return "Right";
		case 4:
			return "Justify";
		case 7:
			return "Distributed";
		default:
			return "Left";
		}
	}

	/** The VML x:TextVAlign of a text box's vertical alignment (1 top, 2 center, 3 bottom, 4 justify, 7 distributed). */
	public static String getVAlignStr(int alignment) {
		switch (alignment) {
		case 2:
			return "Center";
		case 3:
			return "Bottom";
		case 4:
			return "Justify";
		case 7:
			return "Distributed";
		default:
			return "Top";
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
