package com.tf.cvchart.doc.exception;

/**
 * Thrown when the chosen data has too few columns or rows for a bubble chart (x, y and size).
 */
public class InsufficientBubbleDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientBubbleDataException() {
    }
}
