/*
 * Gives native access to an auto-filter's range and its owning sheet, plus a native remove. The
 * protected constructor keeps creation within the package or subclasses.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CVRange;

import zenrefen.jni.ZenrefenStub;

public class CVAutoFilterManager extends ZenrefenStub {
    protected CVAutoFilterManager() {}

    public native CVRange getRange();

    public native CVSheet getSheet();

    public native void remove();
}
