package com.tf.show.filter.binary.record;

/**
 * A scale of a view: x1/x2 across and y1/y2 down.
 */
public class GScalingAtom {
    public int x1;
    public int x2;
    public int y1;
    public int y2;
}
