/*
 * Pairs a base BlockKey with its own copy of a key array, so later changes to the caller's array
 * don't reach the stored key.
 */
package com.tf.common.filter.crypto;

public final class CipherParamsWrapper implements BlockKey  {

    byte[]            key;
    BlockKey baseParams;


    public CipherParamsWrapper(BlockKey base, byte[] key2) {
        this(base, key2, 0, key2.length);

    }


    private CipherParamsWrapper(BlockKey base, byte[] key2, int offset, int len) {
        this.key = new byte[len];
        baseParams = base;
        System.arraycopy(key2, 0, key, 0, len);
    }

}
