/*
 * Inserts a worksheet when the action's selected extra is an Integer position, or otherwise just
 * shows the active sheet. Both paths then close the popup, tell listeners the sheet list changed
 * and show a toast with the sheet's name.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AddSheetAction extends LabeledEditorAction {

    public AddSheetAction(TFActivity editor, int menuString, int icon) {
        super(editor, 2131493491, 2131166682);
    }

    @Override
    protected final void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        EditorBookView editorBookView = editor.getEditorBookView();
        CalcWorkbook book = editorBookView.getBook2();

        int index;
        Object extraParam = getExtraSelected(params);
        String name;
        // An Integer extra is the index for the new sheet. Any other extra, including null, takes
        // the else path, which inserts nothing.
        if (extraParam instanceof Integer) {
            index = ((Integer) extraParam).intValue();

            book.insertSheet(index);
            
            name = book.getSheet(index).name;
            
            // If the book's active sheet no longer matches the sheet the view is showing, the
            // view's sheet is made active again, so the insert does not change which sheet is
            // current.
            int lastSelectedSheet = editorBookView.getSheet().getSheetIndex();
            if (lastSelectedSheet != book.getActiveSheetIndex())
                book.setActiveSheet(lastSelectedSheet);
            
        }
        else {
            book.isAllSheetsSelected();
            index = book.getActiveSheetIndex();
            
            editorBookView.showSheet(index);
            name = book.getActiveSheet().name;
        }
        
        setExtraClosePopup(params, true);
        
        // Fired on both paths so listeners can rebuild the sheet list.
        firePropertyChange(book, "sheetListModified", null, null);
        
        // Tell the user what we've done.
        String shown = editor.getString(R.string.calc_dlg_new_sheet_notification, name);
        editor.showToast(shown, false);
    }
}
