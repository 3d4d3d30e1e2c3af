/*
 * Wraps a chart change in one undoable step by snapshotting the chart document before and after
 * the change, and the rows of its sheet when a sheet is given. beforeChartAction opens an undo
 * edit and creates the ShowChartDocEdit kept in chartEdit. afterChartAction fills in the
 * after-state, adds that edit and closes the undo edit, so the two calls must come in pairs and in
 * that order.
 */
package com.tf.thinkdroid.show.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Row;
import com.tf.spreadsheet.doc.RowIterator;
import com.tf.spreadsheet.doc.RowMap;
import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.edit.ShowChartDocEdit;

/**
 * Records the chart document and its sheet rows before and after a chart
 * action as one undoable edit.
 */
public abstract class ChartAction extends ShowAction implements ChartActionListener {
    
    /**
     * Set by beforeChartAction and read by afterChartAction; it carries the before and after state
     * between the two calls.
     */
    private ShowChartDocEdit chartEdit;
    
    public ChartAction(ShowActivity activity, int controlID) {
        super(activity, controlID);
    }

    @Override
    public void beforeChartAction(ChartDocument document, com.tf.spreadsheet.doc.Sheet sheet) {
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        UndoManager2 um = activity.getUndoManager2();
        um.beginEdit();
        this.chartEdit = new ShowChartDocEdit(activity, document, sheet);
        ShowChartDocEdit edit = this.chartEdit;
        // Before-state: a clone of the source chart document and, per row index, a clone of each
        // sheet row; a null sheet leaves preRows unset.
        edit.preChartDoc = (ChartDocument) edit.srcChartDoc.clone();
        if (edit.sheet != null) {
            edit.preRows = new RowMap();
            RowIterator rows = edit.sheet.rowIterator();
            while (rows.moveNext()) {
                edit.preRows.put(rows.getIndex(), (Row) rows.current.clone());
            }
        }
    }

    @Override
    public void afterChartAction(ChartDocument dobj) {
        UndoManager2 um = ((ShowEditorActivity)getShowActivity()).getUndoManager2();
        ShowChartDocEdit edit = this.chartEdit;
        edit.postChartDoc = (ChartDocument) edit.srcChartDoc.clone();
        if (edit.sheet != null) {
            edit.postRows = new RowMap();
            RowIterator rows = edit.sheet.rowIterator();
            while (rows.moveNext()) {
                edit.postRows.put(rows.getIndex(), (Row) rows.current.clone());
            }
        }
        um.addEdit(this.chartEdit);
        um.endEdit();
        refreshSlideUi();
    }

}
