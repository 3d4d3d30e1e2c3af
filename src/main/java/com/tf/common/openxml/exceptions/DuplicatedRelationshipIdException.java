package com.tf.common.openxml.exceptions;

/**
 * Thrown when a relationship is added under an id that the relationships already hold.
 */
public class DuplicatedRelationshipIdException extends Exception {

    public DuplicatedRelationshipIdException() {
    }

    public DuplicatedRelationshipIdException(String message) {
        super(message);
    }
}
