/*
 * Checks natively whether a set of ranges on the active sheet may be copied, and returns the
 * result as an int code.
 */
package com.tf.cvcalc.doc.edit;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;

import zenrefen.jni.ZenrefenStub;

public class CVCopyConstraints extends ZenrefenStub {
    protected CVCopyConstraints() {}

    public static native int checkCopySelectionArea(CVSheet activeSheet, CVRange[] rowBlock4Cloning);
}
