package com.tf.common.filter.crypto;

import com.seltatec.io.RoBinary;

/**
 * Opens an encrypted or write-protected document with its password.
 */
public interface Decryptor {

    /**
     * Tells whether the document holds what decryption needs.
     */
    boolean isValid();

    boolean verifyPassword(String password);

    /**
     * Tells whether the document is of that kind (2: PowerPoint, whose streams are decrypted as they
     * are read, rather than as a whole).
     */
    boolean hasFlag(int flag);

    /**
     * Returns the decrypted document, after a verified password.
     */
    RoBinary decrypt();
}
