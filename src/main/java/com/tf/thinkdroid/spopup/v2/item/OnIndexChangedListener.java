/*
 * Callback interface that reports a new index through onIndexChanged.
 */
package com.tf.thinkdroid.spopup.v2.item;

public interface OnIndexChangedListener {

    void onIndexChanged(int index);
}
