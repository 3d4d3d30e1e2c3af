package com.tf.common.filter.crypto;

/**
 * Runs a block cipher over data of any length, keeping the bytes of an unfinished block until
 * more data or doFinal comes; done by BouncyCastle's buffered cipher.
 */
public class BufferedBlockCipher {

    private final org.bouncycastle.crypto.BufferedBlockCipher cipher;

    public BufferedBlockCipher(BlockCipher cipher) {
        this.cipher = new org.bouncycastle.crypto.DefaultBufferedBlockCipher(BouncyCastleBridge.engine(cipher));
    }

    public void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException {
        cipher.init(forEncryption, BouncyCastleBridge.params(params));
    }

    /**
     * Returns the most bytes that processing len more bytes and finishing can produce.
     */
    public int getOutputSize(int len) {
        return cipher.getOutputSize(len);
    }

    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff) throws DataLengthException, IllegalStateException {
        try {
            return cipher.processBytes(in, inOff, len, out, outOff);
        } catch (org.bouncycastle.crypto.DataLengthException e) {
            throw new DataLengthException(e.getMessage());
        }
    }

    /**
     * Processes what is left in the buffer; the cipher is then reset.
     */
    public int doFinal(byte[] out, int outOff) throws DataLengthException, IllegalStateException, InvalidCipherTextException {
        try {
            return cipher.doFinal(out, outOff);
        } catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
            throw new InvalidCipherTextException(e.getMessage());
        } catch (org.bouncycastle.crypto.DataLengthException e) {
            throw new DataLengthException(e.getMessage());
        }
    }
}
