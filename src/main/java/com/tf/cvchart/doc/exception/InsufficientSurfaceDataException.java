package com.tf.cvchart.doc.exception;

/**
 * Thrown when the chosen data has too few series or categories for a surface chart.
 */
public class InsufficientSurfaceDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public InsufficientSurfaceDataException() {
    }
}
