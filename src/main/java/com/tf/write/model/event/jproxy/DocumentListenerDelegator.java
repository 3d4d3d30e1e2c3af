/*
 * Receives document change, insert and remove notifications, each carrying a DocumentEvent.
 */
package com.tf.write.model.event.jproxy;

import com.tf.write.model.event.DocumentEvent;

public interface DocumentListenerDelegator {
    void changedUpdate(DocumentEvent de);
    void insertUpdate(DocumentEvent de);
    void removeUpdate(DocumentEvent de);
}
