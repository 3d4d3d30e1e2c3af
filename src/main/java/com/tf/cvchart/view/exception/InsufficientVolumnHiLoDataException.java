package com.tf.cvchart.view.exception;

/**
 * Thrown when a stock chart with volume lacks its volume, high, low and close series.
 */
public class InsufficientVolumnHiLoDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientVolumnHiLoDataException(String message) {
        super(message);
    }
}
