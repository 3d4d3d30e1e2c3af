/*
 * Row-height update manager made by the native factory create$ from a workbook and helper; its
 * constructor is protected.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.CVBook;
import com.tf.thinkdroid.calc.edit.jproxy.IRowUpdateHelper;

public class RowHeightUpdateMgr extends AbstractRowHeightUpdateMgr {

    protected RowHeightUpdateMgr() {
    }

    public static native RowHeightUpdateMgr create$(CVBook sheet, IRowUpdateHelper helper);
}
