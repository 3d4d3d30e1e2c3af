package com.tf.common.openxml.exceptions;

/**
 * Thrown when a part of a package has no content type.
 */
public class MissingContentTypeException extends Exception {

    public MissingContentTypeException() {
    }

    public MissingContentTypeException(String message) {
        super(message);
    }
}
