package com.tf.common.filter.crypto;

/**
 * Base of the digests that work on 64-byte blocks of 32-bit words: it gathers the input into words,
 * pads the message and hands on its bit length.
 */
public abstract class BlockDigest implements ExtendedDigest {

    private final byte[] wordBuffer = new byte[4];
    private int wordBufferOffset;
    private long byteCount;

    /**
     * Returns the size of the digest in bytes.
     */
    public abstract int getDigestLength();

    protected abstract void processWord(byte[] input, int offset);

    protected abstract void processLength(long bitLength);

    protected abstract void processBlock();

    @Override
    public String getAlgorithmName() {
        return getClass().getSimpleName();
    }

    @Override
    public int getDigestSize() {
        return getDigestLength();
    }

    @Override
    public int getByteLength() {
        return 64;
    }

    @Override
    public void update(byte in) {
        wordBuffer[wordBufferOffset++] = in;
        if (wordBufferOffset == wordBuffer.length) {
            processWord(wordBuffer, 0);
            wordBufferOffset = 0;
        }
        byteCount++;
    }

    @Override
    public void update(byte[] in, int inOff, int len) {
        for (int i = 0; i < len; i++) {
            update(in[inOff + i]);
        }
    }

    /**
     * Pads the message with a 1 bit and zeros and adds its bit length, completing the last block.
     */
    protected void finish() {
        long bitLength = byteCount << 3;
        update((byte) 0x80);
        while (wordBufferOffset != 0) {
            update((byte) 0);
        }
        processLength(bitLength);
        processBlock();
    }

    @Override
    public void reset() {
        byteCount = 0;
        wordBufferOffset = 0;
    }
}
