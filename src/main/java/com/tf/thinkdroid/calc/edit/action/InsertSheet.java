/*
 * Inserts a worksheet and reports its name in a toast. When the extras carry an Integer index, it
 * inserts at that index and keeps the sheet shown in the view active. Otherwise it calls
 * insertSheet and shows whichever sheet the book then marks active. Both paths run the callback
 * and fire sheetListModified before the toast.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class InsertSheet extends CalcEditorLabeledAction {

    public InsertSheet(TFActivity activity, int actionId, int nameResID) {
        super(activity, actionId, nameResID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity activity = getActivity();
        EditorBookView calcView = activity.getEditorBookView();
        CalcWorkbook book = calcView.getBook2();
        Object selected = getExtraSelected(extras);
        String sheetName;
        if (selected instanceof Integer) {
            int index = (Integer) selected;
            book.insertSheetAt(index);
            sheetName = book.getSheet(index).name;
            int activeIndex = calcView.getSheet().getSheetIndex();
            // If the book's active index no longer matches the sheet displayed in the view after
            // the insert, the book is set back to the view's sheet.
            if (activeIndex != book.getActiveSheetIndex()) {
                book.setActiveSheet(activeIndex);
            }
        } else {
            book.insertSheet();
            calcView.showSheet(book.getActiveSheetIndex());
            sheetName = book.getActiveSheet().name;
        }
        runCallback(extras);
        fireEvent(book, "sheetListModified", null, null);
        activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_inserted, sheetName));
    }
}
