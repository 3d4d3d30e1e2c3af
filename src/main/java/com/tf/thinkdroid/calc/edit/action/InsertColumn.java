/*
 * Inserts columns at the current selection by calling the shared insert-or-delete routine with the
 * byte value 1.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.util.EditConst;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class InsertColumn extends CalcEditorAction implements EditConst {

    public InsertColumn(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    protected void doIt(Extras extras) {
        
        doInsertOrDelete((byte) 1);
    }
    
}
