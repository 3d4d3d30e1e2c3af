/*
 * Wraps BouncyCastle's CFB mode around another cipher's engine and forwards each call, with
 * parameters and length errors translated.
 */
package com.tf.common.filter.crypto;

/**
 * Cipher feedback (CFB) over a block cipher, done by BouncyCastle.
 */
public final class CFBBlockCipher implements BlockCipher {

    final org.bouncycastle.crypto.BlockCipher engine;

    /**
     * @param bitBlockSize the number of bits fed back each step
     */
    public CFBBlockCipher(BlockCipher cipher, int bitBlockSize) {
        // The mode's block size is bitBlockSize / 8 bytes: 128 over AES gives 16-byte blocks, and
        // 8 gives one byte per processBlock call.
        engine = org.bouncycastle.crypto.modes.CFBBlockCipher.newInstance(BouncyCastleBridge.engine(cipher), bitBlockSize);
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        engine.init(forEncryption, BouncyCastleBridge.params(params));
    }

    @Override
    public String getAlgorithmName() {
        return engine.getAlgorithmName();
    }

    @Override
    public int getBlockSize() {
        return engine.getBlockSize();
    }

    @Override
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        try {
            // Returns the number of bytes processed, which is the mode's block size.
            return engine.processBlock(in, inOff, out, outOff);
        } catch (org.bouncycastle.crypto.DataLengthException e) {
            throw new DataLengthException(e.getMessage());
        }
    }

    @Override
    public void reset() {
        engine.reset();
    }
}
