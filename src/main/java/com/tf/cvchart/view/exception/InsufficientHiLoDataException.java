package com.tf.cvchart.view.exception;

/**
 * Thrown when a stock chart lacks its high, low and close series.
 */
public class InsufficientHiLoDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientHiLoDataException(String message) {
        super(message);
    }
}
