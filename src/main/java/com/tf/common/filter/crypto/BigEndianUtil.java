/*
 * Reads and writes big-endian integers in byte arrays, most significant byte first, so writeInt of
 * 0x01020304 stores 01 02 03 04 starting at aOffset.
 */
package com.tf.common.filter.crypto;

public final class BigEndianUtil {
    public static int readInt(byte aData[], int aOffset) {
        return ((aData[aOffset] & 0xFF) << 24) | ((aData[aOffset + 1] & 0xFF) << 16) | ((aData[aOffset + 2] & 0xFF) << 8)
              | (aData[aOffset + 3] & 0xFF);
    }

    public static void writeInt(int aValue, byte aData[], int aOffset) {
        aData[aOffset + 0] = (byte) (aValue >>> 24);
        aData[aOffset + 1] = (byte) (aValue >>> 16);
        aData[aOffset + 2] = (byte) (aValue >>> 8);
        aData[aOffset + 3] = (byte) (aValue);
    }

    public static void writeLong(long aValue, byte aData[], int aOffset) {
        writeInt((int) (aValue >>> 32), aData, aOffset);
        // The high 32 bits go to aOffset and the low 32 bits to aOffset + 4, because the cast to
        // int keeps only the low half.
        writeInt((int) (aValue & 0xffffffff), aData, aOffset + 4);
    }
}
