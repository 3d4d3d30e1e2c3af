/*
 * Callback that DocumentModifiedListenerList.fireDocumentModified invokes once per registration,
 * passing the fired event.
 */
package com.tf.write.model.event.jproxy;

import com.tf.write.model.event.DocumentModifiedEvent;

import java.util.EventListener;

public interface DocumentModifiedListener extends EventListener {
    void documentModified(DocumentModifiedEvent documentModifiedEvent);
}
