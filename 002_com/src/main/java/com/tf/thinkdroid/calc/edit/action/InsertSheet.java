package com.tf.thinkdroid.calc.edit.action;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.Book;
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
        Book book = calcView.getBook();
        Object selected = getExtraSelected(extras);
        String sheetName;
        // A selected index inserts at that position; otherwise insertSheet adds a sheet and the
        // view switches to the active sheet.
        if (selected instanceof Integer) {
            int index = (Integer) selected;
            book.insertSheetAt(index);
            sheetName = book.getSheet(index).getName();
            // Inserting at an index can change the book's active index, so it is reset to the
            // sheet the view is showing.
            int activeIndex = calcView.getCurrentSheet().getSheetIndex();
            if (activeIndex != book.getActiveSheetIndex()) {
                book.setActiveSheetIndex(activeIndex);
            }
        } else {
            book.insertSheet();
            calcView.selectSheet(book.getActiveSheetIndex());
            sheetName = book.getActiveSheet().getName();
        }
        // The callback runs before the event and the toast so the sheet list is refreshed first.
        runCallback(extras);
        fireEvent(book, "sheetListModified", null, null);
        activity.showToastMessage(activity.getString(R.string.calc_msg_sheet_inserted, sheetName));
    }
}
