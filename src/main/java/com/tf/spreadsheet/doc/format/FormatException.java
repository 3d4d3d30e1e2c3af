package com.tf.spreadsheet.doc.format;

/**
 * A format string that can't be read.
 */
public class FormatException extends Exception {

    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
