package com.tf.cvchart.view.exception;

/**
 * Thrown when a stock chart with open values lacks its open, high, low and close series.
 */
public class InsufficientCandleDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientCandleDataException(String message) {
        super(message);
    }
}
