package com.tf.common.filter.crypto.jproxy;

import com.seltatec.io.RoBinary;

/**
 * Decrypts a password-protected OpenXML document for the filters.
 */
public interface IOpenXMLDecryptHandler {

    /**
     * Checks the password; a true answer makes decrypt() possible.
     */
    boolean verify(String password);

    /**
     * Returns the decrypted package, or null when no password was verified.
     */
    RoBinary decrypt();
}
