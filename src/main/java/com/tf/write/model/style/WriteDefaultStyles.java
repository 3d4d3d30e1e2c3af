/*
 * Holds one native method taking a Document; the protected constructor limits direct construction.
 */
package com.tf.write.model.style;

import com.tf.write.model.Document;

import zenrefen.jni.ZenrefenStub;

public class WriteDefaultStyles extends ZenrefenStub {
    protected WriteDefaultStyles() {
    }

    public native void applyStyles(Document document);
}
