package com.tf.common.filter.crypto;

/**
 * Thrown when decrypted data turns out not to be valid, for example with a wrong key.
 */
public class InvalidCipherTextException extends CryptoException {

    public InvalidCipherTextException(String message) {
        super(message);
    }
}
