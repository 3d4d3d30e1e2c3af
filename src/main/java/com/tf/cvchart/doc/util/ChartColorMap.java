/*
 * Chooses default chart color bytes by cycling a series or point number through one of two fixed
 * byte tables. The fill table serves DEFAULT_FILL and the mark table serves DEFAULT_LINE.
 * getDefaultColor is the only method, and the state code it receives picks which table it reads.
 */
package com.tf.cvchart.doc.util;

public class ChartColorMap {

    // morph for fill color
    public static final byte DEFAULT_FILL = 0x00;

    // morph for line(fore) color
    public static final byte DEFAULT_LINE = 0x01;

    public static final byte BLACK                 = 0x00;
    public static final byte RED                   = 0x10;
    public static final byte WHITE                 = 0x27;
    public static final byte PLOTAREA              = 0x1f;
    public static final byte PLOTAREA_FLOOR        = 0x0f;
    public static final byte PLOTAREA_LINE         = 0x0f;
    public static final byte NONE                  = 0x39;

    /**
     * This table has 56 entries, so index 60 wraps to 60 % 56 = 4 and returns the fifth entry.
     */
    public static final byte[] fillColorMap = {
            (byte) 0x28, (byte) 0x29, (byte) 0x2A, (byte) 0x2B, (byte) 0x2C, (byte) 0x2D, (byte) 0x2E, (byte) 0x2F,
            (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34, (byte) 0x35, (byte) 0x36, (byte) 0x37,
            (byte) 0x1D, (byte) 0x24, (byte) 0x23, (byte) 0x22, (byte) 0x25, (byte) 0x20, (byte) 0x26, (byte) 0x21,
            (byte) 0x15, (byte) 0x14, (byte) 0x12, (byte) 0x19, (byte) 0x11, (byte) 0x09, (byte) 0x0E, (byte) 0x17,
            (byte) 0x04, (byte) 0x13, (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x1E, (byte) 0x06, (byte) 0x07,
            (byte) 0x00, (byte) 0x27, (byte) 0x10, (byte) 0x1B, (byte) 0x0D, (byte) 0x1A, (byte) 0x18, (byte) 0x1C,
            (byte) 0x08, (byte) 0x0B, (byte) 0x05, (byte) 0x0A, (byte) 0x16, (byte) 0x0C, (byte) 0x1F, (byte) 0x0F
    };

    /**
     * This table has 55 entries, one fewer than fillColorMap, so the same index can land on
     * different positions in the two tables; for example, 60 % 55 = 5 here but 4 in the fill
     * table.
     */
    public static final byte[] markColorMap = {
            (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34, (byte) 0x35, (byte) 0x36, (byte) 0x37,
            (byte) 0x1D, (byte) 0x24, (byte) 0x23, (byte) 0x22, (byte) 0x25, (byte) 0x20, (byte) 0x26, (byte) 0x21,
            (byte) 0x15, (byte) 0x14, (byte) 0x12, (byte) 0x19, (byte) 0x11, (byte) 0x09, (byte) 0x0E, (byte) 0x17,
            (byte) 0x04, (byte) 0x13, (byte) 0x03, (byte) 0x02, (byte) 0x01, (byte) 0x1E, (byte) 0x06,
            (byte) 0x00, (byte) 0x27, (byte) 0x10, (byte) 0x1B, (byte) 0x0D, (byte) 0x1A, (byte) 0x18,
            (byte) 0x1C, (byte) 0x08, (byte) 0x0B, (byte) 0x05, (byte) 0x0A, (byte) 0x16, (byte) 0x0C, (byte) 0x1F,
            (byte) 0x0F, (byte) 0x28, (byte) 0x29, (byte) 0x2A, (byte) 0x2B, (byte) 0x2C, (byte) 0x2D, (byte) 0x2E,
            (byte) 0x2F
    };


    /**
     * When isPoint is set and pointIndex is zero or more, the point number replaces index. A
     * pointIndex of -1 therefore falls back to the series index.
     */
    public static final byte getDefaultColor(byte state, int index, int pointIndex, boolean isPoint) {
        // Any state other than DEFAULT_FILL or DEFAULT_LINE leaves this at 0, and that is what
        // gets returned.
        byte result = 0;
        switch (state) {
            case DEFAULT_FILL:
                index = isPoint && pointIndex > -1 ? pointIndex : index;
                // index must not be negative: Java's % keeps the sign, so a negative index gives a
                // negative position and an ArrayIndexOutOfBoundsException.
                result = fillColorMap[index % fillColorMap.length];
                break;
            case DEFAULT_LINE:
                index = isPoint && pointIndex > -1 ? pointIndex : index;
                result = markColorMap[index % markColorMap.length];
                break;
        }
        return result;
    }
}
