/*
 * Implements DocumentEvent with a native getRange, so the affected Range is supplied through JNI
 * rather than held in a Java field.
 */
package com.tf.write.model.event;

import com.tf.write.model.Range;

import zenrefen.jni.ZenrefenStub;

public class DefaultDocumentEvent extends ZenrefenStub implements DocumentEvent {
    protected DefaultDocumentEvent() {}

    /*
     * (non-Javadoc)
     * @see com.tf.write.model.event.DocumentEvent#getRange()
     */
    @Override
    public native Range getRange();

}
