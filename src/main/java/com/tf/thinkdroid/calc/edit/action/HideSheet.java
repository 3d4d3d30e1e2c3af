/*
 * Hides a sheet as an editor action, but refuses when one or no visible sheet remains, so the book
 * always keeps a shown sheet. When the extras carry an Integer tab index, that sheet is hidden
 * directly: it is unmarked and the leftmost-sheet pointer is moved past it. Otherwise the active
 * sheet is hidden through the workbook. Both paths then run the callback and fire
 * sheetListModified so listeners rebuild the tab list.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.Sheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class HideSheet extends CalcEditorLabeledAction {

    public HideSheet(TFActivity activity, int actionID, int stringResId) {
        super(activity, actionID, stringResId);
    }


    protected void doIt(Extras extras) {
        Object selectTabElement = getExtraSelected(extras);

        CalcEditorActivity activity = getActivity();
        EditorBookView bookView = activity.getEditorBookView();
        CalcWorkbook book = bookView.getBook2();
        int visibleSheetCount = book.getVisibleSheetCount();
        // With a count of 0 or 1, hiding would leave nothing visible, so only a message is shown
        // and no event is fired.
        if (visibleSheetCount <= 1) {
            activity.showToastMessage(activity.getString(
                    R.string.calc_msg_need_visible_sheet));
        } else {
            if (selectTabElement instanceof Integer) {
                int index = (Integer) selectTabElement;

                Sheet sheet = (Sheet) book.getSheet(index);
                // hidden state
                sheet.setVisibility((byte) 0x20);
                if (((com.tf.cvcalc.doc.CVSheet) sheet).isMarked()) {
                    ((com.tf.cvcalc.doc.CVSheet) sheet).setMarked(false);
                }
                // If the hidden sheet was the first tab drawn, the strip starts at the next
                // visible sheet instead.
                if (index == book.getLeftmostSheet()) {
                    book.setLeftmostSheet(book.getNextVisibleSheet(index));
                }
                if (!com.tf.thinkdroid.calc.CalcPreferences.isShowHiddenSheets(activity)) {
                    bookView.skipHiddenSheet();
                }
            } else {
                book.hideSheet((Sheet)book.getActiveSheet());
            }

            runCallback(extras);
            fireEvent(book, "sheetListModified", null, null);
        }
    }

}
