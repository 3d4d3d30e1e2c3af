package com.tf.common.filter.crypto;

/**
 * Thrown when a buffer given to a cipher is too short for the data.
 */
public class DataLengthException extends RuntimeException {

    public DataLengthException(String message) {
        super(message);
    }
}
