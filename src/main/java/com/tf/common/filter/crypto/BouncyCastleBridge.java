/*
 * Translates this package's cipher and parameter objects into the BouncyCastle ones they wrap, so
 * that each wrapper can hand its calls to BouncyCastle.
 */
package com.tf.common.filter.crypto;

/**
 * Turns the ciphers and parameters of this package into BouncyCastle's, which do the work.
 */
final class BouncyCastleBridge {

    private BouncyCastleBridge() {
    }

    static org.bouncycastle.crypto.BlockCipher engine(BlockCipher cipher) {
        // Returns the wrapped engine itself, not a copy, so a mode built on it shares that
        // engine's state; new CBCBlockCipher(new AESFastEngine()) chains BouncyCastle's CBC over
        // the AES engine.
        if (cipher instanceof AESFastEngine) {
            return ((AESFastEngine) cipher).engine;
        } else if (cipher instanceof CBCBlockCipher) {
            return ((CBCBlockCipher) cipher).engine;
        } else if (cipher instanceof CFBBlockCipher) {
            return ((CFBBlockCipher) cipher).engine;
        }
        throw new IllegalArgumentException("unsupported cipher: " + cipher);
    }

    static org.bouncycastle.crypto.CipherParameters params(CipherParameters params) {
        if (params instanceof KeyParam) {
            return new org.bouncycastle.crypto.params.KeyParameter(((KeyParam) params).key);
        } else if (params instanceof KeyParameter) {
            return new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) params).getKey());
        } else if (params instanceof ParametersWithIV) {
            ParametersWithIV p = (ParametersWithIV) params;
            // The inner parameters are translated recursively, so an IV around a KeyParam becomes
            // BouncyCastle's ParametersWithIV holding a KeyParameter.
            return new org.bouncycastle.crypto.params.ParametersWithIV(params(p.getParameters()), p.getIV());
        }
        // A null argument also ends here, since instanceof is false for null.
        throw new IllegalArgumentException("unsupported parameters: " + params);
    }
}
