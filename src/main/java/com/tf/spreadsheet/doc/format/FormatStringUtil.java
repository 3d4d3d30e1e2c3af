package com.tf.spreadsheet.doc.format;

/**
 * Edits of format strings.
 */
public final class FormatStringUtil {

    private FormatStringUtil() {
    }

    /**
     * Every occurrence of from replaced by to, left to right; the text put in is not searched
     * again.
     */
    public static String replace(String format, String from, String to) {
        return format.replace(from, to);
    }
}
