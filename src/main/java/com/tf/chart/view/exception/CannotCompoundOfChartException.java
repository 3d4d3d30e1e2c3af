package com.tf.chart.view.exception;

/**
 * Thrown when a series cannot be given another chart type in a combined chart.
 */
public class CannotCompoundOfChartException extends Exception {

    private static final long serialVersionUID = 1L;

    public CannotCompoundOfChartException() {
    }
}
