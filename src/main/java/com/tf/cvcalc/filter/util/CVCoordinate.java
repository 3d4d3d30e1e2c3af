package com.tf.cvcalc.filter.util;

/**
 * A position on one axis of a sheet: the column (or row) index and the offset into it, as
 * CVFilterUtility works them out for a shape's anchor.
 */
public class CVCoordinate {
    public int index;
    public int offset;
}
