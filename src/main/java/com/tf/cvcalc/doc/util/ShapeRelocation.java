/*
 * Pairs a comment shape with the row and column it must move to; RangeSorter.relocateShapes
 * collects these while scanning and moves the shapes afterwards.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.CommentInfo2;

public final class ShapeRelocation
{
    final RangeSorter owner;
    CommentInfo2 shape;
    int row;
    int col;

    public ShapeRelocation(RangeSorter owner, CommentInfo2 shape, int row, int col)
    {
        this.owner = owner;
        this.shape = shape;
        this.row = row;
        this.col = col;
    }
}
