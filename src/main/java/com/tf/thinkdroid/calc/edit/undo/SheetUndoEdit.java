/*
 * Base for single edits tied to one CalcSheet. The constructor stores a duplicate of the selection
 * and saves the editor view's scroll state into a Bundle; restoreView shows the sheet, sets a
 * fresh duplicate of that selection and restores the scroll. affectsSheet compares sheets by
 * identity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.AbstractUndoableEdit;

public abstract class SheetUndoEdit extends AbstractUndoableEdit implements SheetScopedEdit
{
    protected CalcEditorActivity activity;
    CalcSheet sheet;
    Selection2 selection;
    private String title;
    private Bundle viewPortRegion;

    public SheetUndoEdit(String title, CalcEditorActivity activity, CalcSheet sheet, Selection2 selection) {
        this.title = title;
        this.activity = activity;
        this.sheet = sheet;
        // Duplicated here so later changes to the caller's selection do not alter what restoreView
        // puts back.
        this.selection = selection.duplicate();

        viewPortRegion = new Bundle();
        this.activity.getEditorBookView().saveScrollState(viewPortRegion);
    }

    protected final void restoreView() {
        EditorBookView bookView = activity.getEditorBookView();

        bookView.showSheet(sheet.getSheetIndex());

        // A new duplicate each time keeps the stored selection unchanged by later edits on the
        // sheet.
        sheet.setSelection(selection.duplicate());
        bookView.restoreScrollState(viewPortRegion);
        bookView.invalidate();
    }
    //-------------------------------------------------------------------------------------------
    // SheetScopedEdit impl
    //-------------------------------------------------------------------------------------------
    @Override
    public final boolean affectsSheet(CVSheet sheet) {
        return sheet == this.sheet;
    }
    
    protected final CalcEditorActivity getActivity() {
        return activity;
    }
    
    protected final EditorBookView getBookView() {
        return activity.getEditorBookView();
    }
}
