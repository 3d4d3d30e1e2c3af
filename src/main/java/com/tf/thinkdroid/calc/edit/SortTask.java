/*
 * Sorts the auto-filter range of the activity's filter holder off the UI thread with an AsyncTask,
 * showing a progress dialog from onPreExecute until onPostExecute. The background step wraps
 * documentHolder.apply(ascending) in a GeneralCEdit whose selection state is recorded, empties the
 * book view's undo history and adds the edit to it. After adding the edit it calls undo, and each
 * failure path calls redo instead. A "cellContent" property change follows whenever the filter has
 * an extended range, whatever the outcome.
 */
package com.tf.thinkdroid.calc.edit;

import android.os.AsyncTask;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.NonSortableException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.widget.MessageProgressDialog;

import java.lang.ref.SoftReference;

public final class SortTask extends AsyncTask {

    final CalcEditorActivity activity;
    MessageProgressDialog progress;
    SoftReference cacheRef;

    /**
     * activity supplies the filter holder, strings and messages, while editor parents the dialog
     * and supplies the book view.
     */
    public SortTask(CalcEditorActivity activity, CalcEditorActivity editor) {
        this.activity = activity;
        this.editorActivity = editor;

        progress = new MessageProgressDialog(editorActivity, activity.getString(2131165274));

        // Holds 100 * 1024 = 102,400 ints (about 400 KB) through a soft reference, which the
        // garbage collector may clear under memory pressure.
        cacheRef = new SoftReference(new int[100 * 1024]);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // params[0] must be a Boolean: true sorts the filter column ascending, false descending.
        return sortInBackground((Boolean[]) params);
    }

    @Override
    protected final void onPreExecute() {
        progress.show();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // Nulling the field makes a second call skip dismiss.
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    /**
     * Sorts the auto filter's range by the column of the filter list (activity.documentHolder).
     * Nothing is sorted when the auto filter has no extended range, yet the sheet and selection
     * are still read.
     */
    private Void sortInBackground(Boolean[] args) {
        AutoFilter autofilter = activity.documentHolder.context;
        CVSheet cvsheet = autofilter.getSheet();
        CellRange range = autofilter.getExtendedRange();
        // Built even when the extended range is null, although it is only used inside the branch
        // below.
        Selection2 selection = new Selection2(CoordinateUtil.toRange(cvsheet),
                range);
        if (range != null) {
            EditorBookView editorbookview = editorActivity.getEditorBookView();
            GeneralCEdit edit = new GeneralCEdit(editorActivity, "Sort",
                    (CalcSheet) cvsheet, selection.duplicate());
            edit.addSelectionEdits();
            // Cleared before the edit is added, so the sort edit becomes the only entry in the
            // history.
            editorbookview.clearUndoHistory();
            try {
                // Unboxing a null args[0] throws NullPointerException, which the Throwable branch
                // catches: an error message is shown and redo runs.
                boolean ascending = args[0];
                activity.documentHolder.apply(ascending);
                edit.captureState();
                edit.end();
                editorbookview.addEdit(edit);
                editorbookview.undo();
            } catch (OutOfMemoryError e) {
                activity.showFinishDialog(activity.getResources().getString(2131165189), false);
                editorbookview.redo();
            } catch (NonSortableException e) {
                // Only the "INVALID_MERGED_CELL" message gets a toast; other NonSortableExceptions
                // just call redo.
                if (e.getMessage().equals("INVALID_MERGED_CELL")) {
                    activity.showToast(activity.getString(2131166638), false);
                }
                editorbookview.redo();
            } catch (CloneNotSupportedException e) {
                editorbookview.redo();
            } catch (Throwable throwable) {
                activity.showErrorMessage(activity.getResources().
                        getString(2131165189));
                editorbookview.redo();
            }
            // Sent after success and after every caught failure, with the filter-range selection
            // built above.
            activity.propertyChange(CVMutableEvent.create(this, "cellContent", null, selection));
        }
        return null;
    }

    /**
     * Assigned in the constructor; used for the progress dialog, the book view and the undo edit.
     */
    CalcEditorActivity editorActivity;
}
