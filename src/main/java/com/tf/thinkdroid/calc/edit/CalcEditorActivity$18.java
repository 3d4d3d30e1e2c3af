/*
 * Two-pass runnable that runs after rows or cells on a sheet have been shifted. The first run
 * recalculates the shifted formulas, clears firstRun and hands this instance to runOnUiThread. The
 * second run brings the sheet's auto filter in line with the change, then posts a selection update
 * and clears the copy state. The SeriesRef supplies the changed range, a kind code and a flag.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RowArray;
import com.tf.calc.doc.SeriesRef;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.util.CalcLog;

final class CalcEditorActivity$18 implements Runnable {
    final CalcEditorActivity activity;
    final SeriesRef change;
    final CalcSheet range;
    private boolean firstRun;

    CalcEditorActivity$18(CalcEditorActivity paramCalcEditorActivity, SeriesRef paramSeriesRef, CalcSheet paramCalcSheet) {
        this.activity = paramCalcEditorActivity;
        this.change = paramSeriesRef;
        this.range = paramCalcSheet;
        this.firstRun = true;
    }

    @Override
    public final void run() {
        // First pass recalculates, then reposts itself on the UI thread to update the auto filter and view.
        if (this.firstRun) {
            try {
                this.activity.getSheetView().getModel().pendingColCount.recalculateShifted(this.change.range, this.range, this.change.kind, this.change.flag);
            } catch (CircularRefException localCircularRefException) {
                this.activity.showToast(this.activity.getString(2131166721), false);
            } catch (Exception localException) {
                CalcLog.error("Formula recalc failed !", localException);
            } finally {
                this.firstRun = false;
                this.activity.runOnUiThread(this);
            }
        } else {
            // When the sheet has no auto filter, only the selection update and the copy-state
            // clearing happen.
            RowArray localRowArray = (RowArray) this.range.autoFilter;
            if (localRowArray != null) {
                CellRange localCellRange1 = this.change.range;
                // For kind 5 the filter receives a new CellRange built from the changed range's
                // bounds.
                if (this.change.kind == 5) {
                    localRowArray.insertRows(new CellRange(localCellRange1.startRow, localCellRange1.startCol, localCellRange1.endRow, localCellRange1.endCol));
                } else if (this.change.kind == 4) {
                    CellRange localCellRange2 = localRowArray.getDatabaseRange();
                    // If the filter has no database range left, the filter is detached from the
                    // sheet returned by its getSheet.
                    if (localCellRange2 == null) {
                        localRowArray.getSheet().autoFilter = null;
                    } else {
                        int i = localCellRange2.startRow;
                        // The filter is deleted outright only when the changed range covers the
                        // database range's first row and all of its columns. Example: with a
                        // database range whose first row is 3 and whose columns run from 2 to 6, a
                        // change over row 3 and columns 2 to 6 removes it, but a change over
                        // columns 2 to 4 only deletes rows.
                        if ((!localCellRange1.coversRows(i, i)) || (!localCellRange1.coversColumns(localCellRange2.startCol, localCellRange2.endCol))) {
                            localRowArray.deleteRows(new CellRange(localCellRange1.startRow, localCellRange1.startCol, localCellRange1.endRow, localCellRange1.endCol));
                        } else {
                            // The rows are removed and the filter disposed before the sheet's
                            // reference to it is cleared.
                            localRowArray.removeRows();
                            localRowArray.dispose();
                            this.range.autoFilter = null;
                        }
                    }
                } else {
                    // Every kind other than 4 and 5 goes through adjustRows, and a failure there
                    // is logged as a warning without stopping the selection update below.
                    try {
                        localRowArray.adjustRows(localCellRange1);
                    } catch (Exception localException2) {
                        CalcLog.warn("error on rebuilding auto filter manager", localException2);
                    }
                }
            }
            this.activity.postSelectionUpdate();
            this.activity.clearCopyState();
        }
    }
}
