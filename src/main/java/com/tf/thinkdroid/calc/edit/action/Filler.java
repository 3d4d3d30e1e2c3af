/*
 * Starts auto-fill. It turns on auto-fill mode in the book view, sets the activity's auto-fill
 * selection, redraws the active sheet view and closes the popup content if it is showing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;

public class Filler extends CalcEditorAction {

    public Filler(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        EditorBookView editorView = activity.getBookView();
        editorView.setAutoFillMode(true);
        activity.setAutoFillSelection();
        // The redraw comes after both the mode and the selection are set, so the view reflects
        // both.
        editorView.getActiveSheetView().invalidate();
        ISPopupManager spopupManager = activity.getSPopupManager();
        if(spopupManager.isShowSPopupContent()) {
            spopupManager.hideSPopupContent();
        }
    }

}
