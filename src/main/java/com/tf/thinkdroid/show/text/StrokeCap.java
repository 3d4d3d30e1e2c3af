package com.tf.thinkdroid.show.text;

/**
 * The end of a stroked text line (underline, outline).
 */
public enum StrokeCap {
    BUTT, ROUND, SQUARE
}
