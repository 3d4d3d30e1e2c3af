package com.tf.show.filter.binary.record;

/**
 * A point of a record, in master units.
 */
public class PointAtom {
    public int x;
    public int y;
}
