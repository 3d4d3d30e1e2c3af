package com.tf.common.openxml.exceptions;

/**
 * Thrown when a content type is not a valid media type, or a part does not have the content type asked for.
 */
public class InvalidContentTypeException extends Exception {

    public InvalidContentTypeException() {
    }

    public InvalidContentTypeException(String message) {
        super(message);
    }
}
