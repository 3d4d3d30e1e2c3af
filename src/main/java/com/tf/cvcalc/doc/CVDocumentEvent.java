/*
 * A CVEvent that carries a source, a property name and old and new values, all passed unchanged to
 * the superclass, plus a native recycle method.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVEvent;

public class CVDocumentEvent extends CVEvent {
    protected CVDocumentEvent(Object source, String propertyName, Object oldValue, Object newValue) {
        super(source, propertyName, oldValue, newValue);
    }

    public native void recycle();
}
