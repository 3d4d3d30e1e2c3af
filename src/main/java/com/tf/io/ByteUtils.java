package com.tf.io;

/**
 * Reads and writes little-endian numbers in byte arrays, as the binary Office formats store them.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static void writeShort(byte[] data, int offset, short value) {
        writeLittleEndian(data, offset, value, 2);
    }

    public static void writeInt(byte[] data, int offset, int value) {
        writeLittleEndian(data, offset, value, 4);
    }

    /**
     * Writes the low size bytes of the value, lowest first.
     */
    public static void writeLittleEndian(byte[] data, int offset, long value, int size) {
        for (int i = 0; i < size; i++) {
            data[offset + i] = (byte) (value >>> (8 * i));
        }
    }

    /**
     * Reads size bytes, lowest first; the value is not sign-extended.
     */
    public static long readLittleEndian(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static long readUnsignedInt(byte[] data, int offset) {
        return readLittleEndian(data, offset, 4);
    }
}
