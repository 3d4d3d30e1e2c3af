package com.tf.thinkdroid.textview;

/**
 * Text Search Info Class
 * 
 */
public class TextSearchInfo extends NativeObject {

    /** cursor start index */
    public native int getStart();

    /** index of the current match */
    public native int getCurrentMatchIndex();

    /** cursor paragraph */
    public native int getParagraphIndex();

    /** number of matches */
    public native int getMatchCount();

}
