/*
 * Enables an action unless the selectionModel flags of sheet 0 report protection, and a null flags
 * object counts as unprotected. There is no editor check, so it applies to any activity.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;

public final class FirstSheetFlagCtrl extends ActionController {
    public FirstSheetFlagCtrl(CalcViewerActivity a) {
        super(a);
    }

    @Override
    protected final boolean computeEnabled() {
        com.tf.cvcalc.doc.DocumentFlags protection = activity.getDocument().getSheet(0).selectionModel;
        return protection == null || !protection.isProtected();
    }
}
