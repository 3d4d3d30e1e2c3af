package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.cvcalc.filter.xlsx.reader.CVWorksheetImporter2.SimpleArrayMap;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.FormatMapper;

import java.awt.Color;

import org.xml.sax.Attributes;

/**
 * Reading helpers for the attribute and text values of SpreadsheetML.
 */
public class XlsxReadUtil {

	/** xsd:boolean: "1" and "true" are true. */
	public static boolean isTrue(String value) {
		return value != null && (value.equals("1") || value.equalsIgnoreCase("true"));
	}

	public static int parseInt(String value) {
		return (int) Double.parseDouble(value.trim());
	}

	public static short parseShort(String value) {
		return (short) parseInt(value);
	}

	/**
	 * Characters that XML can't hold are written as _xHHHH_ (four hex digits of the UTF-16 unit);
	 * this turns them back into characters.
	 */
	public static String convertUnvisibleChar(String value) {
		if (value == null || value.indexOf("_x") < 0) {
			return value;
		}
		StringBuilder sb = new StringBuilder(value.length());
		int i = 0;
		while (i < value.length()) {
			if (i + 7 <= value.length() && value.charAt(i) == '_' && value.charAt(i + 1) == 'x'
					&& value.charAt(i + 6) == '_' && isHex(value, i + 2, i + 6)) {
				sb.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
				i += 7;
			} else {
				sb.append(value.charAt(i++));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		for (int i = from; i < to; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/** An ARGB color written as hex ("FFFF0000"); six digits are an opaque RGB. */
	public static Color getARGBColor(String value) {
		long argb = Long.parseLong(value.trim(), 16);
		if (value.trim().length() <= 6) {
			argb |= 0xFF000000L;
		}
		return new Color((int) argb, true);
	}

	/**
	 * The palette index of a color element's attributes: an indexed color mapped to the book's
	 * palette, the nearest palette color of an RGB one; 56 (automatic) for the others.
	 */
	public static byte getColorIndex(Attributes attrs, SheetDocument book) {
		return getColorIndex(attrs.getValue("indexed"), attrs.getValue("rgb"), book);
	}

	public static byte getColorIndex(SimpleArrayMap attrs, SheetDocument book) {
		return getColorIndex(attrs.get("indexed"), attrs.get("rgb"), book);
	}

	private static byte getColorIndex(String indexed, String rgb, SheetDocument book) {
		if (indexed != null) {
			return FormatMapper.lookupColorMap(parseInt(indexed));
		} else if (rgb != null) {
			return book.getFormatTable().findNearestIndex(new Color(getARGBColor(rgb).getRGB() & 0xFFFFFF));
		}
		return 56;
	}
}
