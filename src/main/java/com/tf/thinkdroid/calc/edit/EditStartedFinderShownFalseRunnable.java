package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * The Class EditStartedFinderShownFalseRunnable.
 */
class EditStartedFinderShownFalseRunnable implements Runnable {

    /** The activity. */
    private final CalcEditorActivity activity;

    /** The sel. */
    private final Selection2 sel;

    /**
     * Instantiates a new edits the started finder shown false runnable.
     * 
     * @param activity
     *            the activity
     * @param sel
     *            the sel
     */
    EditStartedFinderShownFalseRunnable(CalcEditorActivity activity, Selection2 sel) {
        this.activity = activity;
        this.sel = sel;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        BookView bookView = activity.getBookView();
        // The selection is read when run, not when posted, so later changes to it are reflected.
        bookView.revealCell(sel.getActiveRow(), sel.getActiveCol(), true);
    }
}
