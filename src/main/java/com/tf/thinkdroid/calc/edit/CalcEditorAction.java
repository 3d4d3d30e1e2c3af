package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.action.delegation.ActionDelegator;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdits;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Root of Calc Editor actions.
 */
public abstract class CalcEditorAction extends TFAction {

    /** ActionDelegator for handling actual editing logic. */
    protected ActionDelegator delegator;

    public CalcEditorAction(TFActivity activity, int actionID) {
        super(activity, actionID);

        // Requires the activity to be a CalcEditorActivity; any other type throws
        // ClassCastException here at construction.
        delegator = ((CalcEditorActivity)activity).getActionDelegator();
    }

    /** Gets CalcEditorActivity. */
    @Override
    public CalcEditorActivity getActivity() {
        return (CalcEditorActivity)super.getActivity();
    }

    /**
     * Fires a change event to the activity.
     */
    public void fireEvent(Object source, String propertyName, Object oldValue,
            Object newValue) {
        // The event comes from obtain rather than a constructor, so the activity receives it
        // synchronously through propertyChange.
        CVMutableEvent e = CVMutableEvent.obtain(source, propertyName,
                oldValue, newValue);
        getActivity().propertyChange(e);
    }

    /** Runs the save callback from the extras, if any. */
    protected static void runCallback(Extras extras) {
        // Null extras or a missing or non-Runnable value mean no callback, so this is a no-op.
        Runnable callback = getExtraCallback(extras);
        if (callback != null) {
            callback.run();
        }
    }

    /** Gets callback from extras. */
    protected static Runnable getExtraCallback(Extras extras) {
        if (extras != null) {
            // Only values under this key that implement Runnable are returned; anything else
            // yields null.
            Object callback = extras.get("thinkdroid.action.savecallback");
            if (callback instanceof Runnable) {
                return (Runnable)callback;
            }
        }
        return null;
    }

    /**
     * Inserts or deletes the selected rows, columns or cells (the delegator's method: 0 rows, 1
     * columns, 2 and 3 cells shifted down or right, 4 to 7 the deletions) as one undoable edit: the
     * edits of the insertion hold a snapshot of the sheet before and after it.
     */
    protected final void doInsertOrDelete(byte method) {
        CalcEditorActivity editor = getActivity();
        CalcSheet sheet = (CalcSheet) editor.getDocument().getActiveSheet2();
        EditorBookView view = editor.getEditorBookView();
        Selection2 selection = sheet.getSelection().duplicate();
        view.clearUndoHistory();
        InsDelUndoEdits edits = new InsDelUndoEdits(editor, sheet, method, selection, selection, null, false);
        CellRange all = new CellRange(0, 0, sheet.getSheetLimits().getMaxRow(), sheet.getSheetLimits().getMaxColumn());
        GeneralCEdit snapshot = new GeneralCEdit(editor, "", sheet, new Selection2(sheet.getSheetIndex(), new CellRange[] { all }));
        snapshot.addSelectionEdits();
        delegator.doInsertOrDelete(method);
        snapshot.captureState();
        snapshot.end();
        edits.addEdit(snapshot);
        edits.end();
        view.addEdit(edits);
        view.undo();
    }

    /**
     * Gets the current active sheet.
     */
    protected CVSheet getActiveSheet() {
        // Follows the activity's current book, so the result can change between calls.
        return getActivity().getDocument().getActiveSheet2();
    }
}
