/*
 * Inserts a blank column at the selected position by shifting the cells from there one place right
 * in every row. This happens only when the selection is neither column 0 nor the last column and
 * the used columns do not already fill the axis. Afterwards the insert command is enabled only
 * while sheetView.isColumnsFull() is false.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Inserts a column in the grid control.
 */
public final class InsertColumnAction extends ViewAction {
    
    /**
     * @param activity the activity
     * @param mode not used
     */
    public InsertColumnAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_insert_column);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        final GridControlActivity activity = (GridControlActivity) getActivity();
        GridControlBookView bookView = activity.bookView;
        GridControlSheetView sheetView = bookView.sheetView;

        final int column = sheetView.columnAxis.getSelectedIndex();
        // row header가 선택되었을 경우는 처리를 하지 않음.
        if (column != 0) {
            if (sheetView.sheetData != null && sheetView.rowAxis.getCount() != 0) {
                if (sheetView.columnCount != sheetView.columnAxis.getCount() && column != sheetView.columnAxis.getCount() - 1) {
                    sheetView.modified = true;
                    int startIndex;
                    for (int i = 0; i < sheetView.rowAxis.getCount(); i++) {
                        // For axis count 5 and column 2, temp holds columns 2 and 3, which move to
                        // columns 3 and 4 after column 2 is blanked; the old content of column 4
                        // is overwritten.
                        String temp[] = new String[sheetView.columnAxis.getCount() - column - 1];
                        startIndex = column;
                        for (int j = 0; j < temp.length; j++) {
                            temp[j] = sheetView.sheetData[i][startIndex++];
                        }
                        sheetView.sheetData[i][column] = "";
                        System.arraycopy(temp, 0, sheetView.sheetData[i], column + 1, temp.length);
                    }
                    // The used column count grows only when the insert lands inside the used
                    // columns.
                    if (column < sheetView.columnCount) {
                        sheetView.columnCount++;
                    }
                    sheetView.invalidate();
                }
            }
        }

        // The enabled state is refreshed from isColumnsFull even when no column was inserted.
        activity.setItemEnabled(R.id.action_insert_column, !sheetView.isColumnsFull());
        bookView.fireSelectionAdjusting();
    }
}
