/*
 * Works out which command-bar actions the active sheet allows and passes that state to thirteen
 * editor controls. The constructor fetches the controls by id from the activity's controller
 * holder. updateState copies the active sheet's selection model into cellState and derives
 * mergeState from the delete-range (1024) and protect (16384) flags and the active cell's
 * protection. It then calls refreshControls, which hands cellState to each control's onChange.
 * Each can* query tests one flag bit of cellState, treats a null or inactive state as allowing the
 * action, or combines other queries.
 */
package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.ctrl.CellEditableCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorCheckCopy;
import com.tf.thinkdroid.calc.edit.ctrl.EditorCheckCut;
import com.tf.thinkdroid.calc.edit.ctrl.DirtyCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorCtrlBase;
import com.tf.thinkdroid.calc.edit.ctrl.FormatCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.NotFormatCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.EditorCheckPaste;
import com.tf.thinkdroid.calc.edit.ctrl.PasteFormatCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.PasteSpecialCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.RedoCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.UndoCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.ViewStateCtrl;
import com.tf.thinkdroid.calc.edit.ctrl.WrapTextCtrl;

/**
 * This is a control class for command bars.
 */
public final class CommandBarController {
    /**
     * What the sheet's protection allows on the active cell: 0 everything, 1 only formatting of
     * an unlocked cell, -4142 nothing.
     */
    public int mergeState;
    /**
     * controls
     */
    private EditorCtrlBase[] controls;
    /**
     * activity
     */
    private CalcEditorActivity activity = null;

    /**
     * Null until updateState runs with a document open; the can* queries read it and
     * refreshControls passes it to every control.
     */
    public DocumentFlags cellState = null;

    /**
     * This constructor gets controller instances from the Activity.
     * @param activity
     */
    public CommandBarController(CalcEditorActivity activity) {
        this.activity = activity;

        // The size must match the thirteen slots filled below, because refreshControls calls
        // onChange on every slot and an empty slot would throw.
        controls = new EditorCtrlBase[13];

        // gets control instances.
        ControllerHolder controllerHolder = this.activity.getActionController2();
        // Each cast throws ClassCastException if the holder returns another type for that id;
        // controls are notified in slot order.
        controls[0]  = (DirtyCtrl)controllerHolder.getController(20);
        controls[1]  = (EditorCheckCut)controllerHolder.getController(21);
        controls[2]  = (EditorCheckCopy)controllerHolder.getController(22);
        controls[3]  = (EditorCheckPaste)controllerHolder.getController(23);
        controls[4]  = (PasteSpecialCtrl)controllerHolder.getController(24);
        controls[5]  = (UndoCtrl)controllerHolder.getController(25);
        controls[6]  = (RedoCtrl)controllerHolder.getController(26);
        controls[7]  = (CellEditableCtrl)controllerHolder.getController(27);
        controls[8]  = (NotFormatCtrl)controllerHolder.getController(28);
        // Slot 9 takes id 30 and slot 10 takes id 29, so slot order does not follow id order.
        controls[9]  = (WrapTextCtrl)controllerHolder.getController(30);
        controls[10] = (FormatCtrl)controllerHolder.getController(29);
        controls[11] = (ViewStateCtrl)controllerHolder.getController(31);
        controls[12] = (PasteFormatCtrl)controllerHolder.getController(32);
    }

    /**
     * Recomputes the cell state of the active sheet and refreshes the controls.
     */
    public void updateState() {
        CVDocument wb = activity.getDocument();
        // With no document, neither mergeState nor cellState changes and the controls are not
        // refreshed.
        if (wb != null) {
            CVSheet cs = wb.getActiveSheet2();

            // for merge state
            cellState = cs.selectionModel;
            // When the selection model is inactive, mergeState keeps its previous value, but the
            // controls are still refreshed below.
            if (cellState.isActive()) {
                DocumentFlags state = cellState;

                // mergeState is 0 when delete and protect are both allowed, 1 when only protect is
                // allowed and the active cell is not protected, and -4142 otherwise.
                if (canDeleteRange() && canProtect()) {
                    mergeState = 0;
                } else if (!canDeleteRange() && canProtect()) {
                    // Reached only when flag 1024 is clear and flag 16384 is set, so the result
                    // depends on the active cell.
                    Selection2 selection = cs.getSelection();

                    int row = selection.getActiveRow();
                    int col = selection.getActiveCol();

                    // Example: delete-range denied, protect allowed, active cell protected gives
                    // -4142; the same cell unprotected gives 1.
                    if (cs.isCellProtected(row, col)) {
                        mergeState = -4142;
                    } else {
                        mergeState = 1;
                    }
                } else {
                    // Covers every case where canProtect is false, whatever canDeleteRange
                    // returns.
                    mergeState = -4142;
                }
            }
            // set editor control states
            refreshControls();
        }
    }

    /**
     * This refreshes all editor controls states.
     */
    public void refreshControls() {
        // When the session has no current sheet, no control is notified, even though updateState
        // has already set cellState.
        if (CalcSession.getCurrent().sheet != null) {
            for (int i = 0; i < controls.length; i++) {
                // cellState may still be null here if updateState never found a document.
                controls[i].onChange(cellState);
            }
        }
    }

    public boolean isActive() {
        // Unlike the can* queries, a null state gives false here.
        return (cellState == null) ? false : cellState.isActive();
    }

    public boolean canClear() {
        // A null or inactive state permits the action; otherwise bit 4 decides. The other can*
        // methods follow the same pattern with their own bit.
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(4);
    }

    public boolean canCopy() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(8);
    }

    public boolean canMerge() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(256);
    }

    public boolean canSort() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(512);
    }

    public boolean canFormat() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(1);
    }

    public boolean canFill() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(32);
    }

    public boolean canInsert() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(64);
    }

    public boolean canDeleteRange() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(1024);
    }

    public boolean canWrap() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(16);
    }

    public boolean canProtect() {
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(16384);
    }

    public boolean canCut() {
        // True only if both bit 8 (copy) and bit 4 (clear) are set, or the state is null or
        // inactive.
        return canCopy() && canClear();
    }

    public boolean canPaste() {
        return canClear();
    }

    public boolean canDelete() {
        return canDeleteRange();
    }

    public boolean canResizeColumns() {
        return canFormat();
    }

    public boolean canResizeRows() {
        return canFormat();
    }

    /** Cells can be selected where locked (1024) or unlocked (16384) cells may be selected. */
    public boolean canSelectCells() {
        // True when isReferenceMode holds (flag 1024, or a null or inactive state) or flag 16384
        // is set.
        return isReferenceMode() || (cellState == null || cellState.isActive() == false) || cellState.hasFlag(16384);
    }

    /** Every cell, locked or not, may be selected, so a selection is not held to unlocked cells. */
    public boolean isReferenceMode() {
        // Tests the same bit, 1024, as canDeleteRange, so the two always return the same value.
        return (cellState == null || cellState.isActive() == false) || cellState.hasFlag(1024);
    }

}
