/*
 * Callback that receives an id together with its new checked state.
 */
package com.tf.thinkdroid.common.widget;

public interface OptionsListener {
    void onChangeChecked(int id, boolean checked);
}
