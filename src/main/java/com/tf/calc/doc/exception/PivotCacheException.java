package com.tf.calc.doc.exception;

/**
 * The exception that informs a pivot cache exception
 *
 */
public class PivotCacheException extends Exception {
    public String fileName;

    /**
     * Only set by the constructor.
     */
    private byte type;

    public PivotCacheException(byte type) {
        this.type = type;
    }
}
