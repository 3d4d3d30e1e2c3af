package com.tf.thinkdroid.common.widget;

/** Represents a listener that can be notified of the focus of a EditText.
*/
public interface EditTextFocusListener {
    
    /** Called when the focus changes. 
     * @param hasFocus  It is set to true to indicate the focus is got, and is set to false to indicate the focus is lost.*/
    void onFocusChanged(boolean hasFocus);
}
