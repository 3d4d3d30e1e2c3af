/*
 * Removes the selected row by copying each later row's cells one row up and blanking the last row.
 * It then lowers the used row count, shrinks the row header and announces the new selection.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlRowHeaderView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Deletes a row from the grid control.
 */
public final class DeleteRowAction extends ViewAction {

    /**
     * @param activity the activity
     * @param mode not used
     */
    public DeleteRowAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_delete_row);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        GridControlBookView bookView = ((GridControlActivity) getActivity()).bookView;
        GridControlRowHeaderView rowHeaderView = bookView.rowHeaderView;
        GridControlSheetView sheetView = bookView.sheetView;

        if (sheetView.sheetData != null) {
            final int row = sheetView.rowAxis.getSelectedIndex();
            sheetView.modified = true;
            final int lastRow = sheetView.rowAxis.getCount() - 1;
            // For axis count 4 and row 1, rows 2 and 3 are copied into rows 1 and 2, and row 3 is
            // then blanked. arraycopy copies cell values, so rows never share an array.
            for (int i = row; i < lastRow; i++) {
                System.arraycopy(sheetView.sheetData[i + 1], 0, sheetView.sheetData[i], 0, sheetView.columnAxis.getCount());
            }
            for (int j = 0; j < sheetView.columnAxis.getCount(); j++) {
                sheetView.sheetData[lastRow][j] = "";
            }
            // Only a deletion inside the used rows lowers rowCount; deleting a blank row beyond
            // them leaves it unchanged.
            if (row < sheetView.rowCount) {
                sheetView.rowCount--;
            }

            // 삭제한 결과 sheetView가 빈 시트가 되면 force로 최소한 한칸은 남긴다 
            if (sheetView.rowCount == 0) {
                // Both counts become 1 and a blank top-left cell is given "0", so an emptied sheet
                // still keeps one cell.
                sheetView.rowCount = sheetView.columnCount = 1;
                if (sheetView.sheetData[0][0] == null || sheetView.sheetData[0][0].equals("")) {
                    sheetView.sheetData[0][0] = "0";
                }
            }
            sheetView.invalidate();
        }
        
        if (rowHeaderView.shrinkRowCount(false) == rowHeaderView.selectedIndex) {
            // 가장 마지막 row에 포커스를 준다.
            rowHeaderView.setSelectionIndex(rowHeaderView.rowCount - 1);
        }
        
        bookView.fireSelectionAdjusting();
    }
}
