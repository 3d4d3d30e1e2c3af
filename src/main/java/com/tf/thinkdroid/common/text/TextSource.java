package com.tf.thinkdroid.common.text;

/**
 * The text that a SourceEditable edits: the characters of a document, changed in place.
 */
public interface TextSource extends CharSequence {

    /** Removes the characters from start to end. */
    void deleteRange(int start, int end);

    /** Inserts the characters start to end of text at destOffset. */
    void insertText(int destOffset, CharSequence text, int start, int end);
}
