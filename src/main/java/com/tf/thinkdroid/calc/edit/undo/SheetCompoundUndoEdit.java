/*
 * Base for compound edits tied to one sheet: the constructor keeps the sheet and selection and
 * saves the editor view's scroll state into a Bundle, and restoreView shows that sheet again, sets
 * a duplicate of the selection and restores the scroll. affectsSheet is true when any child edit
 * that is a SheetScopedEdit reports the sheet, or when it is this edit's own sheet.
 */
package com.tf.thinkdroid.calc.edit.undo;

import android.os.Bundle;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;

import javax.swing.undo.CompoundEdit;

public abstract class SheetCompoundUndoEdit extends CompoundEdit implements SheetScopedEdit {

    CalcEditorActivity activity;
    CVSheet sheet;
    Selection2 selection;
    
    private String title;
    private Bundle viewPortRegion;

    public SheetCompoundUndoEdit(String title, CalcEditorActivity activity,
             CVSheet sheet, Selection2 selection)
    {
        this.title = title;
        this.activity = activity;
        this.sheet = sheet;
        this.selection = selection;
        
        viewPortRegion = new Bundle();
        this.activity.getEditorBookView().saveScrollState(viewPortRegion);
    }

    protected final void restoreView() {
        EditorBookView bookView = activity.getEditorBookView();

        bookView.showSheet(sheet.getSheetIndex());

        // The selection is not duplicated in the constructor, so each restore hands the sheet a
        // fresh duplicate.
        sheet.setSelection(selection.duplicate());
        bookView.restoreScrollState(viewPortRegion);
        bookView.invalidate();
    }

    @Override
    public final boolean affectsSheet(CVSheet sheet) {
        for (Object edit : this.edits) {
            if (edit instanceof SheetScopedEdit && ((SheetScopedEdit) edit).affectsSheet(sheet)) {
                return true;
            }
        }
        return this.sheet == sheet;
    }
}
