package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.view.BookView;

/**
 * The Class EditStartedFinderShownTrueRunnable.
 */
class EditStartedFinderShownTrueRunnable implements Runnable{

    /** The activity. */
    private final CalcEditorActivity activity;
    
    /** The sel. */
    private final Selection2 sel;
    
    /**
     * Instantiates a new edits the started finder shown true runnable.
     * 
     * @param activity the activity
     * @param sel the sel
     */
    EditStartedFinderShownTrueRunnable(CalcEditorActivity activity, Selection2 sel) {
        this.activity = activity;
        this.sel = sel;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        activity.activateInputMethod(sel);
        // Scrolling is delayed 200 ms, after the input method activation, so it happens once the
        // layout has settled.
        activity.getBookView().postDelayed(new Runnable() {

            public void run() {
                BookView bookView = activity.getBookView();
                bookView.dragCellOntoViewport(sel.getActiveRow(), sel.getActiveCol(), true);                
            }
        }, 200);
    }
}
