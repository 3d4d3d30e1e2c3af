/*
 * Declares native column-width updating over a region, plus a flag reporting whether an update
 * happened; only subclasses or the package can construct it.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.spreadsheet.doc.CVRegion;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed manager that updates column widths.
 */
public class AbstractColWidthUpdateMgr extends ZenrefenStub
{
    protected AbstractColWidthUpdateMgr() {}

    public native void updateColWidth(CVRegion region, boolean isFullVisible);
   
    public native boolean isUpdated();
}
