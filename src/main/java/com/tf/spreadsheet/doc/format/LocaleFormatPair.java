package com.tf.spreadsheet.doc.format;

/**
 * The compiled long date and time formats of one locale.
 */
public final class LocaleFormatPair {

    public final byte[] dateFormat;
    public final byte[] timeFormat;

    public LocaleFormatPair(byte[] dateFormat, byte[] timeFormat) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
    }
}
