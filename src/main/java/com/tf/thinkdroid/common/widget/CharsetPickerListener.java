/*
 * Receives the picker's outcome: a chosen charset name or a cancellation.
 */
package com.tf.thinkdroid.common.widget;

public interface CharsetPickerListener {
    public void onCharsetSelected(String charsetName);
    public void onCancel();
}
