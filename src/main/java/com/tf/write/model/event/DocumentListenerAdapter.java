/*
 * Implements DocumentListener; callers get instances from the native static factory create$, which
 * wraps a DocumentListenerDelegator.
 */
package com.tf.write.model.event;

import com.tf.write.model.event.jproxy.DocumentListenerDelegator;

import zenrefen.jni.ZenrefenStub;

public class DocumentListenerAdapter extends ZenrefenStub implements DocumentListener {
    protected DocumentListenerAdapter () {}
    
    public static native DocumentListenerAdapter create$(DocumentListenerDelegator d);
}
