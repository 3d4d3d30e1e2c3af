/*
 * Wraps BouncyCastle's CBC mode around the engine of another cipher of this package and forwards
 * every call to it, translating parameters and length errors on the way.
 */
package com.tf.common.filter.crypto;

/**
 * Cipher-block chaining (CBC) over a block cipher, done by BouncyCastle.
 */
public final class CBCBlockCipher implements BlockCipher {

    final org.bouncycastle.crypto.BlockCipher engine;

    public CBCBlockCipher(BlockCipher cipher) {
        // The given cipher's engine is unwrapped, so it must be one of the three types the bridge
        // knows; any other type throws IllegalArgumentException.
        engine = org.bouncycastle.crypto.modes.CBCBlockCipher.newInstance(BouncyCastleBridge.engine(cipher));
    }

    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        // CBC takes its IV from a ParametersWithIV wrapped around the key.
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
