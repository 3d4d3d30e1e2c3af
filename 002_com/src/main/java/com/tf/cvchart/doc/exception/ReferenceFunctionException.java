package com.tf.cvchart.doc.exception;

/**
 * Thrown when a chart's series formula does not resolve to cell values.
 */
public class ReferenceFunctionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReferenceFunctionException() {
    }
}
