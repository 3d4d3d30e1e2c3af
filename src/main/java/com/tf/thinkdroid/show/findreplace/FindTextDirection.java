package com.tf.thinkdroid.show.findreplace;

/**
 * The direction a search goes from the current match: to the next or to the previous one.
 */
public enum FindTextDirection {
    ON_NEXT, ON_PREVIOUS
}
