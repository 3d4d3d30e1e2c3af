/*
 * Undoes and redoes a chart change by copying a saved chart snapshot into the live chart document.
 * When a data sheet was given, it also puts the sheet's rows back from a row snapshot. The
 * constructor keeps only the live chart and sheet. preChartDoc and preRows must be set before undo
 * runs, and postChartDoc and postRows before redo, since all four are used without a null check.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SparseBlockList;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class ShowChartDocEdit extends SUndoableEdit {

    public ChartDocument srcChartDoc;
    public ChartDocument preChartDoc;
    public ChartDocument postChartDoc;

    public Sheet sheet;
    public SparseBlockList preRows;
    public SparseBlockList postRows;

    public ShowChartDocEdit(ShowEditorActivity activity, ChartDocument srcChartDoc, Sheet sheet) {
        super(activity);
        this.srcChartDoc = srcChartDoc;

        this.sheet = sheet;
    }

	@Override
	public final void undo() {
		super.undo();
        this.preChartDoc.copyTo(this.srcChartDoc);
        if (this.sheet != null)
        {
            // For example, a sheet with rows 0 to 9 and a snapshot with rows 0 to 4 walks rows 0
            // to 9.
            int firstIdx = Math.min(this.sheet.getFirstIndex(), this.preRows.getFirstIndex());
            int lastIdx = Math.max(this.sheet.getLastIndex(), this.preRows.getLastIndex());
        	// Row range covers both the current sheet and the snapshot, so every snapshot row is
        	// restored.
        	for (int i = firstIdx; i <= lastIdx; i++)
            {
        	    // Rows the snapshot lacks are cleared; a present row is set as a clone, not as the
        	    // snapshot row itself.
        	    this.sheet.setCell(i, (this.preRows.getCell(i) != null) ? ((CellRow)this.preRows.getCell(i).clone()) : null);
            }
        }
	}

	@Override
	public final void redo() {
		super.redo();
        this.postChartDoc.copyTo(this.srcChartDoc);
        if (this.sheet != null)
        {
            // Redo walks the sheet's current row range, setting a clone of each snapshot row or
            // clearing the row when the snapshot has none.
            int firstIdx = this.sheet.getFirstIndex();
            int lastIdx = this.sheet.getLastIndex();
        	for (int i = firstIdx; i <= lastIdx; i++)
            {
        	    this.sheet.setCell(i, (this.postRows.getCell(i) != null) ? ((CellRow)this.postRows.getCell(i).clone()) : null);
            }
        }
	}

	@Override
	public final void die() {
		super.die();
        this.srcChartDoc = null;
        this.preChartDoc = null;
        this.postChartDoc = null;
        this.sheet = null;
        this.preRows = null;
        this.postRows = null;
	}

}
