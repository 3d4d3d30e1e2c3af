package com.tf.cvchart.doc;

/**
 * Reads and writes single flag bits of a chart record's flags word.
 */
public final class BitFlagUtil {

    private BitFlagUtil() {
    }

    /**
     * Returns whether the bit selected by mask (bit number shift) is set in flags.
     */
    public static boolean isSet(short flags, short mask, int shift) {
        return ((flags & mask) >> shift & 1) == 1;
    }

    /**
     * Returns flags with the bits of mask set or cleared.
     */
    public static short set(short flags, short mask, boolean on) {
        return (short) (on ? flags | mask : flags & ~mask);
    }
}
