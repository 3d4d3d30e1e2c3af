package com.tf.common.filter.crypto;

/**
 * Decrypts the blocks that the drawing records of an encrypted document hold.
 */
public interface DecryptionHandler {

    /**
     * Tells whether the document uses the encryption of that type (2: the PowerPoint stream's).
     */
    boolean isEnabled(int type);

    byte[] decryptBlock(byte[] data);
}
