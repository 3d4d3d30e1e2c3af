package com.tf.spreadsheet.doc.formula;

/**
 * Tells the caller to leave out the value at hand (a blank cell, a text in a range...).
 */
public final class SkipException extends RuntimeException {

    public static final SkipException INSTANCE = new SkipException();

    private SkipException() {
        super(null, null, false, false);
    }
}
