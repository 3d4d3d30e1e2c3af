/*
 * A read-only view, through native getters, of one data shift: its undo flag, its byte type and
 * its range.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CVRange;

import zenrefen.jni.ZenrefenStub;

public class DataShiftedInfo extends ZenrefenStub {
    protected DataShiftedInfo(){
    }
    public native boolean isUndo();
    public native byte getType();
    public native CVRange getArea();
}
