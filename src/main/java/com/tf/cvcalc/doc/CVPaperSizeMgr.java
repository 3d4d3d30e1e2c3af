/*
 * Receives the current top row and leftmost column through two native setters.
 */
package com.tf.cvcalc.doc;

import zenrefen.jni.ZenrefenStub;

public class CVPaperSizeMgr extends ZenrefenStub {
    protected CVPaperSizeMgr() {}

    public native void setCurrLeftMostCol(int col);

    public native void setCurrTopRow(int row);
}
