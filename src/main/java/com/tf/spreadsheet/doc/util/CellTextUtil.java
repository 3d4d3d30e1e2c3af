package com.tf.spreadsheet.doc.util;

/**
 * Cell texts of a right-to-left sheet as the chart data grid hands them back: the sheet shows its
 * numbers with Arabic-Indic digits (and, in display text, direction marks), and the chart reads
 * ASCII digits.
 */
public final class CellTextUtil {

    private CellTextUtil() {
    }

    /** Whether the text holds direction marks, as display text of a right-to-left cell does. */
    public static boolean isRCTitle(char[] text) {
        return CoordinateUtil.toPlainText(text).length() != text.length;
    }

    /** The text without direction marks and with ASCII digits; empty when nothing changes. */
    public static String convertRCTitle(char[] text) {
        String plain = CoordinateUtil.toPlainText(text);
        String converted = toAsciiDigits(plain);
        return converted.equals(new String(text)) ? "" : converted;
    }

    /** The text with ASCII digits; empty when it holds no Arabic-Indic digit. */
    public static String convertTitle(char[] text) {
        String converted = toAsciiDigits(new String(text));
        return converted.equals(new String(text)) ? "" : converted;
    }

    private static String toAsciiDigits(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u0660' && chars[i] <= '\u0669') {
                chars[i] = (char) ('0' + chars[i] - '\u0660');
            }
        }
        return new String(chars);
    }
}
