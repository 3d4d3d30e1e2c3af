package com.tf.thinkdroid.show.text;

/**
 * The corner of a stroked text outline.
 */
public enum StrokeJoin {
    MITER, ROUND, BEVEL
}
