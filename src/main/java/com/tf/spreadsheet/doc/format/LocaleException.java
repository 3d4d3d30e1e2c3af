package com.tf.spreadsheet.doc.format;

/**
 * Thrown when a format can't be applied in the current locale; the message names the locale
 * code of the format ("$-F800" for the system long date, "$-F400" for the system time).
 */
public class LocaleException extends Exception {

    private static final long serialVersionUID = 1L;

    public LocaleException(String message) {
        super(message);
    }
}
