/*
 * Pairs key parameters with an initialisation vector, which BouncyCastleBridge turns into
 * BouncyCastle's own form.
 */
package com.tf.common.filter.crypto;

/**
 * Cipher parameters together with an initialisation vector.
 */
public class ParametersWithIV implements CipherParameters {

    private final CipherParameters parameters;
    private final byte[] iv;

    public ParametersWithIV(CipherParameters parameters, byte[] iv) {
        this.parameters = parameters;
        // Copied, so later changes to the caller's array leave this IV as it was; a null IV throws
        // here.
        this.iv = iv.clone();
    }

    public CipherParameters getParameters() {
        return parameters;
    }

    public byte[] getIV() {
        return iv;
    }
}
