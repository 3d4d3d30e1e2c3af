/*
 * Asks the delegator to unhide rows and, only when it reports a change, fires a
 * hiddenAttributeChanged event that carries the active sheet's selection.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class UnhideRow extends CalcEditorAction {

    public UnhideRow(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    /**
     * Declared final, so subclasses cannot replace the unhide-then-notify sequence.
     */
    @Override
    protected final void doIt(TFAction.Extras extras) {
        // The event is fired only when doUnhideRow reports that something changed.
        if (delegator.doUnhideRow()) {
            Selection2 selection = getActivity().getCalcBook().getActiveSheet().getSelection();
            
            fireEvent(this, "hiddenAttributeChanged", null, selection);
        }
    }
}
