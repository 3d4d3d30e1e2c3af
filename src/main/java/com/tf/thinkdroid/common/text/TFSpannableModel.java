package com.tf.thinkdroid.common.text;

/**
 * The text behind a TFSpannableStringBuilder: a document's characters, read and changed in place.
 */
public interface TFSpannableModel extends CharSequence {

    /** Removes the characters from start to end. */
    void delete(int start, int end);

    /** Inserts the characters s_start to s_end of s at index. */
    void insert(int index, CharSequence s, int s_start, int s_end);
}
