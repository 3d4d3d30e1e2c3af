/*
 * Inserts a blank row above the selected one by moving rows down from the bottom and blanking the
 * selected row. Nothing moves when row 0 is selected or the used rows already fill the axis. The
 * insert command is then enabled only while sheetView.isRowsFull() is false.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Inserts a row in the grid control.
 */
public final class InsertRowAction extends ViewAction {

    /**
     * @param activity the activity
     * @param mode not used
     */
    public InsertRowAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_insert_row);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        final GridControlActivity activity = (GridControlActivity) getActivity();
        GridControlBookView bookView = activity.bookView;
        GridControlSheetView sheetView = bookView.sheetView;

        // 선택을 한 경우(선택한 위치 위에 행이 생성되어야한다.)
        final int row = sheetView.rowAxis.getSelectedIndex();
        // column header가 선택되었을 경우는 처리를 하지 않음.
        if (row != 0) {
            if (sheetView.sheetData != null) {
                if (sheetView.rowCount != sheetView.rowAxis.getCount() && row != sheetView.rowAxis.getCount()) {
                    sheetView.modified = true;
                    // Copying runs from the bottom up, so each row is read before it is
                    // overwritten. For axis count 5 and row 2, row 4 gets row 3 and row 3 gets row
                    // 2, and the old content of row 4 is lost.
                    for (int i = sheetView.rowAxis.getCount() - 1; i > row; i--) {
                        System.arraycopy(sheetView.sheetData[i - 1], 0, sheetView.sheetData[i], 0, sheetView.columnAxis.getCount());
                    }
                    for (int j = 0; j < sheetView.columnAxis.getCount(); j++) {
                        sheetView.sheetData[row][j] = "";
                    }
                    // rowCount grows only when the new row lies inside the used rows.
                    if (row < sheetView.rowCount) {
                        sheetView.rowCount++;
                    }
                    sheetView.invalidate();
                }
            }
        }

        activity.setItemEnabled(R.id.action_insert_row, !sheetView.isRowsFull());
        bookView.fireSelectionAdjusting();
    }
}
