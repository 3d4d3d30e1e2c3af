package com.tf.common.filter.crypto;

import jpp.preprocess.ConditionalSection;

/**
 * Block cipher engines are expected to conform to this interface.
 */
@ConditionalSection("ZENREFEN_IMPLEMENTS_CRYPTO")
public interface BlockCipher
{
    /**
     * Initialise the cipher and, possibly, the initialisation vector (IV).
     * If an IV isn't passed as part of the parameter, the IV will be all zeros.
     * An IllegalArgumentException is thrown if the IV length is wrong.
     */
    public void init(boolean forEncryption, CipherParameters params) throws IllegalArgumentException;

    /**
     * Return the name of the algorithm the cipher implements.
     */
    public String getAlgorithmName();

    /**
     * Return the block size for this cipher (in bytes).
     */
    public int getBlockSize();

    /**
     * Process one block of input from the array in and write it to
     * the out array.
     *
     * @param in the array containing the input data.
     * @param inOff offset into the in array the data starts at.
     * @param out the array the output data will be copied into.
     * @param outOff the offset into the out array the output will start at.
     * @exception DataLengthException if there isn't enough data in in, or
     * space in out.
     * @exception IllegalStateException if the cipher isn't initialised.
     * @return the number of bytes processed and produced.
     */
    public int processBlock(byte[] in, int inOff, byte[] out, int outOff)
        throws DataLengthException, IllegalStateException;

    /**
     * Reset the cipher. After resetting the cipher is in the same state
     * as it was after the last init (if there was one).
     */
    public void reset();

    /**
     * Processes len bytes, a whole number of blocks, one block after the other.
     *
     * @return the number of bytes produced.
     * @exception DataLengthException if len is not a whole number of blocks.
     */
    default int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff)
        throws DataLengthException, IllegalStateException
    {
        int blockSize = getBlockSize();
        if (len % blockSize != 0)
        {
            throw new DataLengthException("not a whole number of blocks: " + len);
        }
        for (int i = 0; i < len; i += blockSize)
        {
            processBlock(in, inOff + i, out, outOff + i);
        }
        return len;
    }

    /**
     * Finishes the processing; a block cipher holds no bytes back, so nothing is produced, and the
     * cipher is reset.
     */
    default int doFinal(byte[] out, int outOff)
        throws DataLengthException, IllegalStateException, InvalidCipherTextException
    {
        reset();
        return 0;
    }
}
