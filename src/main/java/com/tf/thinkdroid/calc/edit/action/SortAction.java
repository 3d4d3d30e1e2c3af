/*
 * Sorts the sheet's active range, which may be widened to a surrounding block. doIt rejects
 * multi-range selections and decides whether a widened range applies. It then either sorts at once
 * or asks the user in a dialog handled by onClick. applySort wraps the sort in a GeneralCEdit that
 * is added to the book view. pendingSortResult carries the widened range from doIt to onClick.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.DisplayOptions;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeExpander;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This class represents Sort Action.
 * 
 */
public final class SortAction extends EditorControlPanel implements DialogInterface.OnClickListener {

    /**
     * Both flags are fixed at construction. ascending also picks which orientation is checked for
     * widening, and whether the active row or the active column is the sort key.
     */
    private boolean ascending;
    private boolean byRows;
    private CellRange pendingSortResult;

    /**
     * constructor
     * 
     * @param actId
     *            action ID
     * @param ascending
     *            ascending
     */
    public SortAction(TFActivity activity, int actId, boolean ascending, boolean byRows, ControllerHolder controllers) {
        super(activity, actId, new ActionController[] { controllers.getController(27) });
        this.ascending = ascending;
        this.byRows = byRows;
    }

    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();

        CVSheet sheet = editor.getEditorBookView().getSheet();
        Selection2 currentSelection = sheet.getSelection();

        CellRange expandedRange = null;
        
        try {
            // Several ranges are not sorted. The exception is caught below, so the action returns
            // without dismissing popups.
            if (currentSelection.getRangeCount() > 1) {
                throw new NonSortableException("MULTIPLE_SELECTION");
            }

            CellRange mainSelectedRange = currentSelection.getActiveRange();
            
            // Widening is considered only for an ascending sort of one column not covering all
            // rows, or a non-ascending sort of one row not covering all columns. For example,
            // ascending with B2:B10 selected qualifies, while B2:C10 is sorted as selected.
            if (!(ascending && !mainSelectedRange.coversAllRows(sheet) && mainSelectedRange.getColumnCount() == 1) 
                && !(!ascending && !mainSelectedRange.coversAllColumns(sheet) && mainSelectedRange.getRowCount() == 1)) {
                // sort is applied to current selection.
            } else {
                // range that expanded from current selection.
                RangeExpander re = new RangeExpander();
                re.setSheet(sheet);
                expandedRange = re.getExpandedCell(mainSelectedRange.startRow, mainSelectedRange.startCol);
                // A widened range equal to the selection adds nothing, so it is treated as no
                // widening.
                if (expandedRange == null || mainSelectedRange.equals(expandedRange)) {
                    expandedRange = null;
                }
            }
        } catch (NonSortableException e) {
            if (DebugFlags.isDebug()) {
                CalcLog.error("error on sort", e);
            }
            return;
        }
        
        // A single selected cell is widened without asking. Otherwise a real widening is offered
        // in a dialog whose Expand and Current buttons call onClick.
        if (expandedRange == null || currentSelection.isSingleCellSelected()) {
            applySort(expandedRange);
        } else {
            pendingSortResult = expandedRange;
            
            CalcEditorActivity mainActivity = getEditor();

            AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
            dialog.setTitle(R.string.calc_sort_expand_title);
            dialog.setMessage(R.string.calc_sort_expand_message);
            dialog.setPositiveButton(R.string.calc_sort_expand_expand, SortAction.this);
            dialog.setNeutralButton(R.string.calc_sort_expand_current, SortAction.this);
            dialog.setNegativeButton(R.string.calc_btn_cancel, null);
            dialog.create().show();
        }

        editor.getPresenter().dismissPopups();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Expand sorts the widened range, then puts back the selection taken before the sort,
        // rebuilt from its first range only.
        if (which == AlertDialog.BUTTON_POSITIVE) {
            CalcSheet model = getEditor().getEditorBookView().getSheet();
            Selection2 tempSelection;
            tempSelection = model.getSelection().duplicate();
            applySort(pendingSortResult);
            model.setSelection(new Selection2(tempSelection.getRange(0).startRow,
                        tempSelection.getRange(0).startCol,
                        tempSelection.getRange(0).endRow,
                        tempSelection.getRange(0).endCol));
        } else if (which == AlertDialog.BUTTON_NEUTRAL) {
            applySort(null);
        }
        // Cleared after Expand or Current; Cancel has no listener, so onClick is not called for
        // it.
        pendingSortResult = null;
    }

    /**
     * Sort Method
     * 
     * @param expandedRange
     */
    private void applySort(CellRange expandedRange) {
        EditorBookView bookView = getEditor().getEditorBookView();
        CalcWorkbook model = bookView.getBook2();
        CalcSheet model2 = bookView.getSheet();
        Selection2 selection = model2.getSelection().duplicate();
        int activeRow;
        int activeColumn;

        activeRow = selection.getActiveRow();
        activeColumn = selection.getActiveCol();
        
        // set up the range to actually sort
        final CellRange realSelection;
        if (expandedRange == null) {
            realSelection = selection.getActiveRange().copy();
        } else {
            // The selection copy is replaced by the widened range, so the edit and the change
            // event cover the whole sorted block.
            selection.clear();
            selection.addRange(expandedRange);
            realSelection = expandedRange;
        }

        GeneralCEdit operation = new GeneralCEdit(getEditor(), "Sort", model2, selection);
        operation.addSelectionEdits();
        bookView.clearUndoHistory();

        try {
            DisplayOptions displayOptions = model.externalLinks;
            // The direction is written into the workbook's DisplayOptions object and stays there
            // after the sort.
            displayOptions.active = ascending;

            int sortOn = ascending ? activeRow : activeColumn;

            String[] sortOrder = null;

            int forceRef = -1;
            int forceReset = -1;

            model2.sort(sortOn,
                    byRows,
                    forceRef,
                    displayOptions.autoSave,
                    forceReset,
                    displayOptions.visible,
                    displayOptions.active,
                    displayOptions.hidden,
                    sortOrder,
                    realSelection);
            operation.captureState();
            operation.end();
            bookView.addEdit(operation);
            bookView.undo();
            firePropertyChange(model2, "cellContent", null, selection);
        } catch (NonSortableException e) {
            if (e.getMessage().equals("INVALID_MERGED_CELL")) {
                getEditor().showToast(getEditor().getString(R.string.calc_invalid_merged_cell_err_msg), false);
            }
            // On failure the book view's redo is called and the edit is not added. Only a
            // merged-cell error shows a message; other errors are logged in debug builds only.
            bookView.redo();
        } catch (Exception e) {
            if (DebugFlags.isDebug()) {
                CalcLog.error("error on sort", e);
            }
            bookView.redo();
        }
    }
}
