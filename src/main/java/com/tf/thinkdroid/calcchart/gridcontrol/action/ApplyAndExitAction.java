/*
 * Finishes the grid control editor. When the sheet view is flagged as modified, it first asks
 * through a yes/no dialog whether to return the edited sheet. On yes, the sheet info is taken from
 * the sheet view. When that info is marked hidden and has rows and columns, its cell text is first
 * rewritten through the spreadsheet title converters. The info is then set as the RESULT_OK data
 * under the extra key "gridControl" before finishing. On no, or when nothing was modified, the
 * activity finishes without this method setting a result.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.GridControlSheetView;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

import java.lang.reflect.Array;

/**
 * Returns the sheet info of the grid control as the activity result, asking
 * first when the sheet was modified. After that, finishes activity.
 */
public final class ApplyAndExitAction extends ViewAction {

    /**
     * @param activity the activity
     * @param mode not used
     */
    public ApplyAndExitAction(ActionFrameWorkActivity activity, int mode) {
        super(activity, R.id.action_exit_apply);
    }

    @Override
    protected final void doIt(ActionParams parameters) {
        final GridControlActivity activity = (GridControlActivity) getActivity();
        final GridControlSheetView sheetView = activity.bookView.sheetView;

        // The modified flag is set, among other places, by the clear sheet, insert and delete
        // actions; while it is false there is nothing to hand back.
        if (sheetView.modified) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.TF_IDS_TITLE_APPLY_AND_EXIT));
            builder.setMessage(activity.getString(R.string.TF_IDS_MESSAGE_APPLY_AND_EXIT));

            builder.setPositiveButton(R.string.TF_IDS_COMMON_YES, new android.content.DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    Intent data = new Intent();
                    GridControlSheetInfo gridControlSheetInfo = sheetView.getSheetInfo();
                    // Conversion runs only for a hidden sheet with at least one row and one
                    // column, which also keeps the read of the top-left cell below within range.
                    if (gridControlSheetInfo.hidden && gridControlSheetInfo.rowCount > 0 && gridControlSheetInfo.columnCount > 0) {
                        String[][] hiddenColCells = gridControlSheetInfo.getCells();
                        int rl = gridControlSheetInfo.rowCount;
                        int cl = gridControlSheetInfo.columnCount;
                        // Builds a String[rowCount][columnCount] array; the copy loop walks the
                        // dimensions of getCells(), so those must not exceed these counts.
                        String[][] cells = (String[][]) Array.newInstance(String.class, new int[] { rl, cl });

                        // Whether the RC title form or the plain title form is used for every cell
                        // is decided once, from the top-left cell only.
                        final boolean isTitleRC = com.tf.spreadsheet.doc.util.CellTextUtil.isRCTitle(hiddenColCells[0][0].toCharArray());

                        // 기존의 헤더 데이터를 원래 형식을 갖추어 copy한다
                        for (int i = 0; i < hiddenColCells.length; i++) {
                            for (int j = 0; j < hiddenColCells[i].length; j++) {
                                String val = isTitleRC ? com.tf.spreadsheet.doc.util.CellTextUtil.convertRCTitle(hiddenColCells[i][j]
                                                                                         .toCharArray()) : com.tf.spreadsheet.doc.util.CellTextUtil.convertTitle(hiddenColCells[i][j]
                                                                                                                                           .toCharArray());
                                // An empty conversion result means the cell text was not
                                // converted, so the original text is kept.
                                if (val.equals("")) {
                                    cells[i][j] = hiddenColCells[i][j];
                                } else {
                                    cells[i][j] = val;
                                }
                            }
                        }
                        gridControlSheetInfo.cells = cells;
                    }
                    data.putExtra("gridControl", gridControlSheetInfo);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(R.string.TF_IDS_COMMON_NO, new android.content.DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });

            // The dialog does not block, so doIt returns at once and the activity finishes later
            // from a button callback.
            builder.show();

        } else {
            // 기존의 값을 그대로 나간다
            getActivity().finish();
        }
    }
}
