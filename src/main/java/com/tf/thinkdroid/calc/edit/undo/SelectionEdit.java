/*
 * Holds one sheet and one Selection2 and sets that same selection on the sheet for both undo and
 * redo, whichever way the history moves. affectsSheet matches the sheet by identity.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.Selection2;

import javax.swing.undo.AbstractUndoableEdit;

public class SelectionEdit extends AbstractUndoableEdit implements SheetScopedEdit {
    
    private CVSheet sheet;
    private Selection2 selection;
    
    public SelectionEdit(CVSheet sheet, Selection2 selection){
        this.sheet = sheet;
        this.selection = selection;
    }
    
    @Override
    public final void undo(){
        super.undo();
        sheet.setSelection(selection);
    }
    
    @Override
    public final boolean affectsSheet(CVSheet sheet){
        return this.sheet == sheet;
    }
    
    @Override
    public final void redo(){
    	super.redo();
    	sheet.setSelection(selection);
    }
}
