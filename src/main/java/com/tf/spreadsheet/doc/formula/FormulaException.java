package com.tf.spreadsheet.doc.formula;

/**
 * A formula text or token array that can't be parsed or used.
 */
public class FormulaException extends RuntimeException {

    public FormulaException() {
        super();
    }

    public FormulaException(String message) {
        super(message);
    }
}
