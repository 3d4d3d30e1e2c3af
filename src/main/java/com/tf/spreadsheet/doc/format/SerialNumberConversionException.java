package com.tf.spreadsheet.doc.format;

/**
 * Thrown when a number is no date serial of the workbook's date system (negative, or past
 * 9999-12-31).
 */
public class SerialNumberConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    public SerialNumberConversionException(String message) {
        super(message);
    }
}
