/*
 * Receives the Selection when it changes.
 */
package com.tf.thinkdroid.show.text.jproxy;

import com.tf.thinkdroid.show.text.Selection;

public interface OnSelectionChangeListenerProxy {
    public void onSelectionChange(Selection aSelection);
}
