package com.tf.cvcalc.filter.xlsx.reader;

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
}
