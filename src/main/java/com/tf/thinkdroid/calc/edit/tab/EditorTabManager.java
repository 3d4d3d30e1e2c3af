/*
 * Carries out the tab bar's sheet operations by editing the workbook held as the activity's
 * document. Each method fetches the book again through getBook, so no tab state is kept here.
 * Create, copy, delete, move, rename, hide and unhide all act on the book directly, and only a
 * successful move sends the activity a sheet-list event.
 */
package com.tf.thinkdroid.calc.edit.tab;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calc.NoguiActionUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.tab.ViewerTabManager;

/**
 * This is a stateless tab manager.
 * All I/Os are processed directly on the Book instance.
 */
public class EditorTabManager extends ViewerTabManager {

    public EditorTabManager(CalcEditorActivity activity) {
        super(activity);
    }

    private CalcEditorActivity getEditorActivity() {
        return (CalcEditorActivity)activity;
    }

    /** {@inheritDoc} */
    @Override
    public String getTitleOnCreate(int sheetIndex) {
        CalcWorkbook book = getBook();
        // Inserts a new sheet at the index, then reads it back to give it the activity's default
        // zoom and return its generated name.
        book.insertSheet(sheetIndex, true);
        CVSheet sh = book.getSheet(sheetIndex);
        sh.initZoom(activity.getDefaultZoom());
        return sh == null ? null : sh.name;
    }

    /** {@inheritDoc} */
    @Override
    public String getTitleOnCopy(int sheetIndex) {
        CalcWorkbook book = getBook();
        // After the copy, the name returned is that of whichever sheet now sits at sheetIndex.
        book.copySheet(sheetIndex);
        CVSheet sh = book.getSheet(sheetIndex);
        return sh == null ? null : sh.name;
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeTab(int sheetIndex) {
        CalcWorkbook book = getBook();
        // Refuses to delete the only remaining sheet or an index with no sheet; in both cases
        // nothing changes and false is returned.
        if (book.getSheetCount() > 1 && book.getSheet(sheetIndex) != null) {
            // Undo history for the active sheet is dropped and the undo/redo controls are
            // refreshed before the sheet is deleted.
            getEditorActivity().getActiveUndoManager().discardEditSource(book.getActiveSheet2());
            NoguiActionUtil.refreshUndoRedo(getEditorActivity().getActiveUndoManager(), getEditorActivity().getNoguiContext());
            book.deleteSheet(sheetIndex);            
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean moveTab(int fromIndex, int step) {
        CalcWorkbook book = getBook();
        try {
            // moveSheet gives the sheet's resulting index, so getting fromIndex back means nothing
            // moved; false is returned and no event is sent.
            if (book.moveSheet(fromIndex, step) == fromIndex) {
                return false;
            }
        } catch (CircularRefException e1) {
        }
        // Notify listeners that the sheet list has changed.
        CVMutableEvent evt = CVMutableEvent.obtain(book, "sheetListModified", null, null);
        activity.propertyChange(evt);
        evt.recycle();
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean renameTab(int sheetIndex, String newTabTitle) {
        CalcWorkbook book = getBook();
        CVSheet sheet = book.getSheet(sheetIndex);
        if (sheet != null) {
            // A null title is stored as an empty string.
            sheet.setName(newTabTitle == null ? "" : newTabTitle);
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hideTab(int sheetIndex) {
        CalcWorkbook book = getBook();
        CVSheet sheet = book.getSheet(sheetIndex);
        // Returns false without changing anything when the sheet is already hidden; otherwise it
        // writes a new visibility code and reports success.
        if (sheet.isHidden()) {
            return false;
        }
        sheet.setVisibility((byte) 32);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean unhideTab(int sheetIndex) {
        CalcWorkbook book = getBook();
        CVSheet sheet = book.getSheet(sheetIndex);
        // The mirror of hideTab: only a hidden sheet is changed.
        if (!sheet.isHidden()) {
            return false;
        }
        sheet.setVisibility((byte) 16);
        return true;
    }

    /**
     * Gets the Book instance that this handles.
     */
    protected CalcWorkbook getBook() {
        return (CalcWorkbook) activity.getDocument();
    }

}
