package com.tf.write.model.jproxy;

import com.tf.write.model.Selection;

/**
 * Callback called when the selection is changed.
 */
public interface OnSelectionChangeListenerDelegator {
    /**
     * Callback called when the selection is changed.
     * @param selection The new {@link Selection}.
     */
    void onSelectionChange(Selection selection);
}
