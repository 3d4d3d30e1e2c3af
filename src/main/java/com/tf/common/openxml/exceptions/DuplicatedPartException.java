package com.tf.common.openxml.exceptions;

/**
 * Thrown when a part name is written twice into a package.
 */
public class DuplicatedPartException extends Exception {

    public DuplicatedPartException() {
    }

    public DuplicatedPartException(String message) {
        super(message);
    }
}
