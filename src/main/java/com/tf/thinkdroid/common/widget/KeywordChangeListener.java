package com.tf.thinkdroid.common.widget;

/** Represents a listener that can be notified of the finding keyword of a FinderView changes.
*/
public interface KeywordChangeListener {
    
    /** Called when the replace keyword( replace edit view of FinderView ) changes.
     * @param newKeyword new Replace keyword.*/
    void onReplaceKeywordChange(CharSequence newKeyword);
    /** Called when the finding keyword( find edit view of FinderView ) changes.
     * @param newKeyword new keyword.*/
    void onKeywordChange(CharSequence newKeyword);
}
