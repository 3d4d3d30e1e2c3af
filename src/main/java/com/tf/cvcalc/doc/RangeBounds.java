package com.tf.cvcalc.doc;

/**
 * Range bounds stored as shorts.
 */
public final class RangeBounds {
    public short minRow;
    public short maxRow;
    public short minCol;
    public short maxCol;
}
