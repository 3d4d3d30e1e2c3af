/*
 * Exposes the Range of the document that a change event covers.
 */
package com.tf.write.model.event;

import com.tf.write.model.Range;

public interface DocumentEvent {
    public Range getRange();
}
