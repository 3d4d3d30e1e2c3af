package com.tf.spreadsheet.doc.parser;

/**
 * Thrown when a number format or other text of the spreadsheet does not follow its grammar.
 */
public class ParseException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }
}
