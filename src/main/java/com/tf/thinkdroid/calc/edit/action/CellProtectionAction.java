/*
 * Changes the protection flags of the selected cells on the current sheet and records the change
 * as an undoable cell edit. The mode given at construction picks which flags are written. The
 * selected state of this action's menu item supplies the flag value.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CellProtectionAction extends EditorControlPanel {
    
    /** Protection mode that defines what to protect */
    private int protectionMode;
    
    /**
     * Creates the action with the given parameters
     */
    public CellProtectionAction(TFActivity editor, int actionID,
            int protectionMode, ControllerHolder ctrlHolder) {
        
        // The action is tied to the single controller that the holder returns for index 28.
        super(editor, actionID, new ActionController[] {ctrlHolder.getController(28)});
        this.protectionMode = protectionMode;
    }
    
    @Override
    protected final void doIt(ActionParams actionParams) {
        EditorBookView bookView = getEditor().getEditorBookView();
        CalcSheet sheet = bookView.getSheet();
        
        // we're changing protection status of cells
        bookView.clearUndoHistory();
        
        GeneralCEdit undo = new GeneralCEdit(getEditor(), "CellProtection", sheet, sheet.getSelection().duplicate());
        undo.addSelectionEdits();
        undo.addSelectionEdits();    // remember current status
        
        // apply new state and set the style that flagged the cell(s) as protected
        BorderApplier borderApplier = new BorderApplier(sheet);
        // The selected state of this action's item in the editor view becomes the value written to
        // the protection flag.
        boolean checked = getEditor().getPresenter().editorView.isItemSelected(getActionID());
        // Mode 16384 sets only the fourth flag argument from the checked state. Mode 32768 passes
        // true as the first argument and the checked state as the second. Any other mode sets no
        // flag, but the default style is still applied below.
        switch (protectionMode) {
        case 16384:
            borderApplier.setMiscFlags(false, false, true, checked);
            break;
        case 32768:
            borderApplier.setMiscFlags(true, checked, false, false);
            break;
        }
            
        borderApplier.applyDefaultStyle();
        
        // The state is captured only after the applier has written the style, so the edit sees the
        // changed cells.
        undo.captureState();
        undo.end();
        
        bookView.addEdit(undo);
        bookView.undo();
        
        // Listeners are told that the sheet's cell data changed before the editor refreshes.
        firePropertyChange(sheet, "cellData", null, null);
        
        refreshEditor();
    }

}
