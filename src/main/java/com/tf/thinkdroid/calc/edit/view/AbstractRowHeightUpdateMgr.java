/*
 * Declares native row-height updating over a region, with a separate after-load variant and a flag
 * reporting whether an update happened.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.spreadsheet.doc.CVRegion;

import zenrefen.jni.ZenrefenStub;

/**
 * Native-backed manager that updates row heights.
 */
public class AbstractRowHeightUpdateMgr extends ZenrefenStub
{
    protected AbstractRowHeightUpdateMgr() {}

    public native void update(CVRegion region);
   
    public native void afterLoadedupdate(CVRegion region);
   
    public native boolean isUpdated();
}
