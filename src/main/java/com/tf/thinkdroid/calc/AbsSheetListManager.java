/*
 * Shows a single-choice dialog listing a book's sheets, and switches the view when a sheet is
 * picked. showListDialog creates the adapter once. refreshSheets then refills it and the sheets
 * array with only the listed sheets, and returns the active sheet's position to the subclass's
 * createDialog. onSelected maps a dialog position back through that array, so it relies on the
 * latest refresh. A dirty flag is set when the list may be stale, such as after leaving a hidden
 * sheet, and each refresh clears it.
 */
package com.tf.thinkdroid.calc;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.util.StyledTextAdapter;

import java.util.ArrayList;

public abstract class AbsSheetListManager {

    private CalcViewerActivity activity;
    private ArrayAdapter<CharSequence> adapter;
    private Dialog dialog;
    /**
     * Listed sheets in dialog order. The array is sized to the full sheet count, so trailing slots
     * stay null when hidden sheets are skipped.
     */
    private CVSheet[] sheets;
    /**
     * Number of leading entries in sheets that hold listed sheets; positions at or beyond it map
     * to no sheet.
     */
    private int visibleSheetCount;
    private boolean dirty;

    protected AbsSheetListManager(CalcViewerActivity activity) {
        this.activity = activity;
        setDirty(true);
    }

    protected CalcViewerActivity getActivity() {
        return activity;
    }

    protected ArrayAdapter<CharSequence> getAdapter() {
        return adapter;
    }

    /**
     * Returns null for any position outside 0..visibleSheetCount-1, e.g. -1 or visibleSheetCount
     * itself.
     */
    protected CVSheet getSheet(int position) {
        CVSheet sheet = null;
        if (position >= 0 && position < visibleSheetCount) {
            sheet = sheets[position];
        }
        return sheet;
    }

    public void showListDialog() {

        // The adapter is built once with an empty list and reused. refreshSheets dereferences it,
        // so this must run before any refresh.
        if (adapter == null) {
            adapter = new StyledTextAdapter(activity,
                    android.R.layout.select_dialog_singlechoice,
                    android.R.id.text1,
                    new ArrayList<CharSequence>(8));
        }

        // Refreshing before createDialog makes the adapter contents and the preselected index
        // match the book as it is now.
        int selectedIndex = refreshSheets();
        dialog = createDialog(adapter, selectedIndex);
        dialog.show();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Rebuilds the listed sheets and returns the active sheet's list position, or -1 if that sheet
     * is not found among them.
     */
    public int refreshSheets() {

        int selection = -1;

        CalcViewerActivity activity = this.activity;
        BookView view = activity.getBookView();
        CVDocument book = activity.getDocument();

        // 1. setup
        // 1.1. setup class members
        final int sheetCount = book.getSheetCount();
        sheets = new CVSheet[sheetCount];

        // 1.2. initialize local variables
        CVSheet currentSheet = view.getActiveSheet();
        final int currentIndex = currentSheet.getSheetIndex();
        // This local counter shadows the field, which is written only at the end, so getSheet
        // keeps the old count until the refresh finishes.
        int visibleSheetCount = 0;

        ArrayAdapter<CharSequence> adapter = this.adapter;
        // Clearing first keeps each adapter position equal to the index of the same sheet in the
        // sheets array.
        adapter.clear();

        // 2. create items
        for(int i = 0; i < sheetCount; i++) {
            CVSheet sheet = book.getSheet(i);
            CharSequence item = sheet.name;

            if (sheet.isHidden()) {
                // show hidden sheets only when
                // 1) the activity shows hidden sheets, or
                // 2) it's current sheet
                if (!CalcPreferences.isShowHiddenSheets(activity) && (i != currentIndex)) {
                    continue;
                }

                // mask item's text when it's hidden
                int length = item.length();
                // Hidden entries are styled italic and gray across the whole name.
                SpannableStringBuilder sb = new SpannableStringBuilder(item);
                sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spanned
                        .SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                item = sb;
            }

            adapter.add(item);
            // The adapter and the array grow together only here, which keeps their positions
            // aligned.
            this.sheets[visibleSheetCount++] = sheet;
        }

        // 3. determine which sheet is selected
        currentSheet = book.getSheet(currentIndex);
        // Matching is by reference against the listed entries. The active sheet is always listed
        // under the rule above, so -1 results only if the book returns null or another object for
        // that index.
        if (currentSheet != null) {
            for (int i = 0; i < visibleSheetCount; i++) {
                if (currentSheet == sheets[i]) {
                    selection = i;
                    break;
                }
            }
        }

        // finish
        setDirty(false);
        this.visibleSheetCount = visibleSheetCount;
        return selection;
    }

    /**
     * Dismisses the dialog first, then switches sheets only if the picked one is not already
     * active.
     */
    protected void onSelected(int position) {

        if (dialog != null) {
            dialog.dismiss();
        }

        CalcViewerActivity activity = getActivity();
        BookView view = activity.getBookView();

        // position is expected within 0..visibleSheetCount-1 from the latest refresh; outside that
        // range getSheet returns null.
        final CVSheet newSheet = getSheet(position);
        final CVSheet currentSheet = view.getActiveSheet();
        if (newSheet != currentSheet) {

            // This check reads the sheet being left, so it must run before showSheet changes the
            // active sheet.
            if (!CalcPreferences.isShowHiddenSheets(activity) && currentSheet.isHidden()) {
                // the hidden current sheet drops out of the list after leaving it,
                // so the sheet list must be refreshed.
                setDirty(true);
            }

            view.showSheet(newSheet.getSheetIndex());
        }
    }

    /**
     * Subclasses build the dialog around this adapter with selectedIndex preselected (-1 for
     * none). onSelected is the method that handles a picked position.
     */
    protected abstract Dialog createDialog(ListAdapter adapter, int selectedIndex);
}
