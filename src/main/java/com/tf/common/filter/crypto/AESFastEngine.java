/*
 * Adapts BouncyCastle's AES engine to this package's BlockCipher: each call is passed to the
 * wrapped engine, and BouncyCastleBridge translates the parameters.
 */
package com.tf.common.filter.crypto;

/**
 * The AES block cipher, done by BouncyCastle's AES engine.
 */
public final class AESFastEngine implements BlockCipher {

    /**
     * Package-private so BouncyCastleBridge can unwrap it when a CBC or CFB mode or a buffered
     * cipher is built on this cipher.
     */
    final org.bouncycastle.crypto.BlockCipher engine = org.bouncycastle.crypto.engines.AESEngine.newInstance();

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
            return engine.processBlock(in, inOff, out, outOff);
        } catch (org.bouncycastle.crypto.DataLengthException e) {
            // BouncyCastle's length error is rethrown as this package's own type, with its message
            // kept.
            throw new DataLengthException(e.getMessage());
        }
    }

    @Override
    public void reset() {
        engine.reset();
    }
}
