package com.tf.common.filter.crypto;

/**
 * A failure of a cryptographic operation.
 */
public class CryptoException extends Exception {

    public CryptoException(String message) {
        super(message);
    }
}
