/*
 * Applies a time format string to the current selection, chosen by index from the action's
 * selected parameters. The string is taken from a fresh DateFormatSymbols, looked up or added in
 * the document's format set, and passed to setColumnWidth. The editor view then switches to the
 * layout for group 5 and the activity refreshes its actions; formatMissing switches to the same
 * layout without applying anything.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A time format action.
 */
public final class ApplyTimeFormatAction extends FormatActionBase {
    
    /**
     * Constructor of the ApplyTimeFormatAction
     * @param activity the parent activity
     * @param key not used
     */
    public ApplyTimeFormatAction(TFActivity activity, int key) {
        super(activity, 2131493516);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void initFormats() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void formatMissing() {
        getEditor().getPresenter().editorView.updateForState(layoutIdFor(5));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
        ActionParams selectedParams = (ActionParams) actionParams.get("thinkdroid.action.selected"); 
        // The index comes from the nested params stored under "thinkdroid.action.selected" and
        // must be a valid position in timeFormatStrings; for example, 0 picks the first time
        // format.
        int pos = ((Integer) selectedParams.get("index")).intValue();

        CalcEditorActivity activity = getEditor();
        SheetDocument doc = activity.getEditorBookView().getBook2();
        
        String s = new DateFormatSymbols().timeFormatStrings[pos];        
        setColumnWidth(doc.formatSet.findOrAdd(s));
        layoutId = layoutIdFor(5);
        getEditor().getPresenter().editorView.updateForState(layoutId);
        
        activity.refreshActions();
    }
}
