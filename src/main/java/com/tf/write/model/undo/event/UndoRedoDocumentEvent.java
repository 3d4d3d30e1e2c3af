/*
 * A DocumentEvent whose only behaviour, getRange, is native; the Java object declares no fields of
 * its own.
 */
package com.tf.write.model.undo.event;

import com.tf.write.model.Range;
import com.tf.write.model.event.DocumentEvent;

import zenrefen.jni.ZenrefenStub;

public class UndoRedoDocumentEvent extends ZenrefenStub implements DocumentEvent {

    protected UndoRedoDocumentEvent() {
        // ignore.
    }

    @Override
    public native Range getRange();
}
