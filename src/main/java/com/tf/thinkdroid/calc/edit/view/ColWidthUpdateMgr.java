/*
 * Column-width update manager made by the native factory create$ from a workbook and helper; its
 * constructor is protected.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.CVBook;
import com.tf.thinkdroid.calc.edit.jproxy.IColUpdateHelper;

public class ColWidthUpdateMgr extends AbstractColWidthUpdateMgr {

    protected ColWidthUpdateMgr() {
    }

    public static native ColWidthUpdateMgr create$(CVBook sheet, IColUpdateHelper helper);
}
