/*
 * Enables its action unless the active range covers the whole sheet, from row and column 0 to the
 * sheet's maximum row and column.
 */
package com.tf.thinkdroid.calc.edit.ctrl;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.ctrl.ActionController;

public final class SelectionNotAllCtrl extends ActionController
{
    @Override
    public final boolean computeEnabled()
    {
        CalcSheet sheet = (CalcSheet) this.activity.getDocument().getActiveSheet();

        // With no active sheet or no selection, the action is disabled.
        if (sheet == null || sheet.getSelection() == null) {
            return false;
        }

        CellRange selRange = sheet.getSelection().getActiveRange();
        // Only the active range is compared, so a range that starts at row 1 or ends one column
        // short of the maximum counts as partial and leaves the action enabled.
        boolean isSheetSelected = ((selRange.startCol == 0) &&
                                   (selRange.startRow == 0) &&
                                   (sheet.getLimits().getMaxColumn() == selRange.endCol) &&
                                   (sheet.getLimits().getMaxRow() == selRange.endRow));
        return !isSheetSelected;
    }


    public SelectionNotAllCtrl(CalcViewerActivity activity)
    {
        super(activity);
    }
}
