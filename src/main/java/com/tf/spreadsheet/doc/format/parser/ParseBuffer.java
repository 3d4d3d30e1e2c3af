/*
 * Collects compiled format data as little-endian bytes in a growing array, and decodes it again.
 * The write methods build every wider value out of shorts. The static read methods take the array
 * from toByteArray plus an offset, and read the same layout back.
 */
package com.tf.spreadsheet.doc.format.parser;

/**
 * A growing byte buffer the format parser writes compiled format data into; numbers are written
 * low byte first.
 */
public final class ParseBuffer {

    private byte[] bytes = new byte[32];

    /**
     * Bytes written so far; the array beyond this is spare capacity.
     */
    public int size;

    private void ensure(int extra) {
        if (size + extra > bytes.length) {
            // Grows to double the capacity or to exactly what is needed, whichever is larger: at
            // size 31 of 32, writing an int needs 35 and gets 64.
            byte[] grown = new byte[Math.max(bytes.length * 2, size + extra)];
            System.arraycopy(bytes, 0, grown, 0, size);
            bytes = grown;
        }
    }

    public void write(byte b) {
        ensure(1);
        bytes[size++] = b;
    }

    public void write(short s) {
        ensure(2);
        bytes[size++] = (byte) s;
        bytes[size++] = (byte) (s >> 8);
    }

    public void write(char c) {
        write((short) c);
    }

    public void write(int i) {
        write((short) i);
        write((short) (i >> 16));
    }

    public void write(double d) {
        long l = Double.doubleToLongBits(d);
        write((int) l);
        write((int) (l >>> 32));
    }

    /** Writes the length and the characters of the text. */
    public void write(String s) {
        // Text is stored as a short length followed by two bytes per character, so "ab" takes 6
        // bytes.
        write((short) s.length());
        for (int i = 0; i < s.length(); i++) {
            write(s.charAt(i));
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[size];
        System.arraycopy(bytes, 0, result, 0, size);
        return result;
    }

    /** Reads a short written by {@link #write(short)}. */
    public static short readShort(byte[] data, int offset) {
        // The low byte is masked to stop sign extension; the high byte keeps its sign, which
        // becomes the sign of the short.
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
    }

    public static int readInt(byte[] data, int offset) {
        return (readShort(data, offset) & 0xffff) | (readShort(data, offset + 2) << 16);
    }

    public static double readDouble(byte[] data, int offset) {
        // The low half is masked to 32 bits so that its sign does not spill into the high half.
        long low = readInt(data, offset) & 0xffffffffL;
        long high = readInt(data, offset + 4);
        return Double.longBitsToDouble(low | (high << 32));
    }

    /** Reads a text written by {@link #write(String)}. */
    public static String readString(byte[] data, int offset) {
        int len = readShort(data, offset);
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) readShort(data, offset + 2 + i * 2);
        }
        return new String(chars);
    }
}
