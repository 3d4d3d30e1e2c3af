package com.tf.spreadsheet.doc.util;

import com.tf.common.api.Countable;

/**
 * Simple interface for objects that expose their source.
 */

public interface Provider {

    /**
     * Returns the source of the object.
     */
    public Countable getSource();

}
