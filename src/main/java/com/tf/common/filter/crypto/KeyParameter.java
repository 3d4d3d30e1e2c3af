/*
 * Holds key bytes as cipher parameters by copying a slice of the input array into a private array.
 */
package com.tf.common.filter.crypto;

import jpp.preprocess.ConditionalSection;

/**
 * Holds a copy of a key.
 */
@ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
public class KeyParameter implements CipherParameters
{
    private byte[]  key;

    public KeyParameter(
        byte[]  input)
    {
        // Copies the whole input; a null input throws NullPointerException at input.length.
        this(input, 0, input.length);
    }

    public KeyParameter(
        byte[]  input,
        int     offset,
        int     length)
    {
        key = new byte[length];

        // Throws IndexOutOfBoundsException if offset plus length runs past the end of input.
        System.arraycopy(input, offset, key, 0, length);
    }

    public byte[] getKey()
    {
        // Returns the stored array itself, not a copy.
        return key;
    }
}
