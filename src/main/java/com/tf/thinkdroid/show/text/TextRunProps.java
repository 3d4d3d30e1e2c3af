/*
 * Holds one text run's character range, ascent, descent and style.
 */
package com.tf.thinkdroid.show.text;

/**
 * Text Run Properties
 */

public final class TextRunProps {

    static int nextId = 0;

    int start;
    int end;
    float ascent, descent;
    TextStyle style = null;
}
