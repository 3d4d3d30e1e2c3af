package com.tf.common.filter.crypto;

/**
 * A block key given by its bytes.
 */
public final class KeyParam implements BlockKey {

    public final byte[] key;

    public KeyParam(byte[] key) {
        this.key = key;
    }
}
