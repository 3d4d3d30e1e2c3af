/*
 * After a yes/no confirmation, wipes every cell of the sheet view's backing array and leaves a
 * single cell holding "0". It then resets the row and column headers, the selection and the scroll
 * to the top-left corner. Choosing no leaves the sheet untouched.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlBookView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * Clears the cell values of the current sheet.
 */
public final class ClearSheetAction extends ViewAction {
    
    /**
     * @param activity the activity
     * @param mode not used
     */
    public ClearSheetAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_clear_sheet);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        final GridControlActivity activity = (GridControlActivity) getActivity();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.TF_IDS_TITLE_CLEAR_SHEET));
        builder.setMessage(activity.getString(R.string.TF_IDS_MESSAGE_CLEAR_SHEET));

        builder.setPositiveButton(R.string.TF_IDS_COMMON_YES, new android.content.DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // 주어진 시트가 빈 시트의 크기를 나타냅니다 즉 한칸 짜리
                activity.setItemEnabled(R.id.action_clear_sheet, false);
                GridControlBookView bookView = activity.bookView;
                GridControlSheetView sheetView = bookView.sheetView;
                // Marking the sheet modified makes the apply-and-exit action ask whether to return
                // the cleared sheet.
                sheetView.modified = true;

                // The loops run over the full axis counts, not rowCount and columnCount, so cells
                // outside the used area are cleared too.
                for (int i = 0; i < sheetView.rowAxis.getCount(); i++) {
                    for (int j = 0; j < sheetView.columnAxis.getCount(); j++) {
                        sheetView.sheetData[i][j] = "";
                    }
                }
                // A one-by-one sheet holding "0" is the empty state, the same minimum the delete
                // actions force when a sheet would become empty.
                sheetView.sheetData[0][0] = "0";
                sheetView.rowCount = 1;
                sheetView.columnCount = 1;
                sheetView.invalidate();
                // The headers, the selection and the scroll position are all brought back to the
                // first cell, so none of them refers past the one remaining cell.
                bookView.rowHeaderView.shrinkRowCount(true);
                bookView.colHeaderView.shrinkColumnCount(true);
                bookView.setSelectionIndex(0, 0);
                bookView.scrollToPosition(bookView.sheetView, 0, 0);
                bookView.invalidate();
            }
        });
        builder.setNegativeButton(R.string.TF_IDS_COMMON_NO, new android.content.DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // No operation
            }
        });

        builder.show();
    }
}
