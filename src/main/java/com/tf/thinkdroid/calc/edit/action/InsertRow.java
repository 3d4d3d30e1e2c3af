/*
 * Action whose doIt only forwards a selector of 0 to the inherited doInsertOrDelete helper; all of
 * the work happens there.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class InsertRow extends CalcEditorAction implements EditConst{

    public InsertRow(TFActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
    protected void doIt(Extras extras) {
        doInsertOrDelete((byte) 0);
    }
}
