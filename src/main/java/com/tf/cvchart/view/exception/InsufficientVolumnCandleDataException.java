package com.tf.cvchart.view.exception;

/**
 * Thrown when a stock chart with volume and open values lacks one of its five series.
 */
public class InsufficientVolumnCandleDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientVolumnCandleDataException(String message) {
        super(message);
    }
}
