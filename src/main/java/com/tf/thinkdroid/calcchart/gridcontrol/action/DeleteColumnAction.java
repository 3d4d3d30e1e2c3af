/*
 * Removes the selected column by shifting every row's cells to its right one place left and
 * blanking each row's last cell. It then lowers the used column count, shrinks the column header
 * and announces the new selection.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlColHeaderView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Deletes a column from the grid control.
 */
public final class DeleteColumnAction extends ViewAction {
    
    /**
     * @param activity the activity
     * @param mode not used
     */
    public DeleteColumnAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_delete_column);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        GridControlBookView bookView = ((GridControlActivity) getActivity()).bookView;
        GridControlColHeaderView colHeaderView = bookView.colHeaderView;
        GridControlSheetView sheetView = bookView.sheetView;

        final int column = sheetView.columnAxis.getSelectedIndex();
        // Nothing is shifted when there is no data or no rows, but the header and selection
        // updates below still run.
        if (sheetView.sheetData != null && sheetView.rowAxis.getCount() != 0) {
            sheetView.modified = true;
            for (int i = 0; i < sheetView.rowAxis.getCount(); i++) {
                // For axis count 5 and column 2, temp holds the cells from columns 3 and 4, which
                // are copied into columns 2 and 3 before column 4 is blanked.
                String temp[] = new String[sheetView.columnAxis.getCount() - column - 1];
                int col = column + 1;
                for (int j = 0; j < temp.length; j++) {
                    temp[j] = sheetView.sheetData[i][col++];
                }
                System.arraycopy(temp, 0, sheetView.sheetData[i], column, temp.length);
                sheetView.sheetData[i][sheetView.columnAxis.getCount() - 1] = "";
            }
            // The used column count drops only when the deleted column lay inside the used area;
            // deleting a blank column beyond it leaves the count unchanged.
            if (column < sheetView.columnCount) {
                sheetView.columnCount--;
            }
        
            // 삭제한 결과 sheetView가 빈 시트가 되면 force로 최소한 한칸은 남긴다 
            if (sheetView.columnCount == 0) {
                // Both counts become 1 and a blank top-left cell is given "0", keeping the
                // one-cell minimum the clear sheet action also uses.
                sheetView.rowCount = sheetView.columnCount = 1;
                if (sheetView.sheetData[0][0] == null || sheetView.sheetData[0][0].equals("")) {
                    sheetView.sheetData[0][0] = "0";
                }
            }
            sheetView.invalidate();
        }

        if (colHeaderView.shrinkColumnCount(false) == colHeaderView.selectedIndex) {
            // 가장 마지막 컬럼에 포커스를 준다.
            colHeaderView.setSelectionIndex(colHeaderView.columnCount - 1);
        }
        
        bookView.fireSelectionAdjusting();
    }
}
