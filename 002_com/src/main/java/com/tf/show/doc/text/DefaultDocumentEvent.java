package com.tf.show.doc.text;

import com.tf.show.doc.text.event.DocumentEvent;

import zenrefen.jni.ZenrefenStub;

/**
 * Offsets and lengths come from the native event object; only reading is exposed.
 */
public class DefaultDocumentEvent extends ZenrefenStub implements DocumentEvent {

    protected DefaultDocumentEvent() {
    }

    public native int getLength();

    public native int getOffset();

    public native int getType();
}
