package com.tf.calc.doc.exception;

/**
 * The exception that informs a pivot table exception
 *
 */
public class PivotException extends Exception {
    /**
     * Public and kept alongside the message, so handlers can branch on it.
     */
    public byte type;

    public PivotException(byte type) {
        this.type = type;
    }

    public PivotException(String message, byte type) {
        super(message);
        this.type = type;
    }
}
