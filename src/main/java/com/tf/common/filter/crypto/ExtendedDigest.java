package com.tf.common.filter.crypto;

import jpp.preprocess.ConditionalSection;

/**
 * base interface for a variable length digest.
 */
@ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
public interface ExtendedDigest extends Digest
{
    /**
     * Return the size in bytes of the internal buffer the digest
     * applies it's compression function to.
     *
     * @return byte length of the digests internal buffer.
     */
    public int getByteLength();
}
