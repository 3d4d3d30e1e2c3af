package com.tf.common.filter.crypto;

public final class Rc4Engine implements BlockCipher {

    private byte[]            engineState = null;
    private int               x = 0;
    private int               y = 0;
    private byte[]            workingKey = null;

    /**
     * initialise a RC4 cipher.
     *
     * @param forEncryption whether or not we are for encryption. Ignored
     *                      by this cipher.
     * @param cipherParameters the key parameters to use for encryption.
     *
     */
    @Override
    public final void init(boolean forEncryption, BlockKey cipherParameters) {
        if (cipherParameters instanceof KeyParam) {
            KeyParam p = (KeyParam) cipherParameters;
            workingKey = p.key;
            byte[] key = workingKey;

            x = 0;
            y = 0;

            if (engineState == null) {
                engineState = new byte[256];
            }
            // (1) initialize state with identity permutation
            int i, i1, i2;
            for (i = 0; i < 256; i++) {
                engineState[i] = (byte) i;
            }

            // (2) initalize i1 and i2
            i1 = i2 = 0;

            // (3) for i in 0...255
            // i2 = key[i1] + state[i] + i2 mod 256
            // swap(state[i], state[i2])
            // i1 = i1 + 1 mod length-of-key
            for (i = 0; i < 256; i++) {
                int sum = i2 + (key[i1] & 0xff) + engineState[i];
                i2 = sum & 0xff;
                byte tmp = engineState[i];
                engineState[i] = engineState[i2];
                engineState[i2] = tmp;
                i1 = (i1 + 1) % key.length;
            }
        } else {
            throw new IllegalArgumentException(
                "invalid parameter passed to RC4 init - " +
                cipherParameters.getClass().getName());
        }
    }

    @Override
    public final int getOutputSize(int len) {
        return len;
    }

    @Override
    public final int getUpdateOutputSize(byte[] inBuf, int inOff) {
        return -1;
    }

    /**
     * Process the input buffer and copy to the output buffer.
     * </p>
     * This is an reasonably optimised implementation of RC4 generation.
     * <p>
     *
     * @param inBuf the input buffer.
     * @param inOff start point in input
     * @param outBuf the output buffer, always written from index 0.
     * @param outOff not used.
     *
     * @throws DataLengthException if there is insufficient data in inBuf.
     * @throws DataLengthException if there is not enough space in outBuf.
     *
     * @return always 1.
     */
    @Override
    public final int processBytes(
        byte[] inBuf,
        int inOff,
        int len,
        byte[] outBuf,
        int outOff) {

        if ((inOff + len) > inBuf.length) {
            throw new DataLengthException("input buffer too short");
        }

        if ((0 + len) > outBuf.length) {
            throw new DataLengthException("output buffer too short");
        }

        for (int i = 0; i < len; i++) {
            x = (x + 1) & 0xff;
            y = (engineState[x] + y) & 0xff;

            // swap
            byte tmp = engineState[x];
            engineState[x] = engineState[y];
            engineState[y] = tmp;

            // xor
            outBuf[i + 0] = (byte) (inBuf[i + inOff]
                ^ engineState[(engineState[x] + engineState[y]) & 0xff]);
        }

        return 1;
    }

}
