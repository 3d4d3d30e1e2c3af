package com.tf.cvcalc.filter.util;

/**
 * XML helpers of the spreadsheet filters.
 */
public class CalcXmlUtils {

	/** The text with the characters that XML markup reserves written as entities. */
	public static String normalizeData(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = null;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String entity = c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '"' ? "&quot;" : null;
			if (entity != null && sb == null) {
				sb = new StringBuilder(text.substring(0, i));
			}
			if (entity != null) {
				sb.append(entity);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}
}
