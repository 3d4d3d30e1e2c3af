package com.tf.cvchart.doc.exception;

import com.tf.spreadsheet.doc.formula.ErrorValue;

/**
 * Thrown when a chart's series formula does not resolve to cell values; err is the error it gave.
 */
public class ReferenceFunctionException extends Exception {

    private static final long serialVersionUID = 1L;

    public final ErrorValue err;

    public ReferenceFunctionException(ErrorValue err) {
        super(err == null ? null : ErrorValue.getText(err.getCode()));
        this.err = err;
    }
}
