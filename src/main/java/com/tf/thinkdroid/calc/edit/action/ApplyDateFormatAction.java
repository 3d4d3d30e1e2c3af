/*
 * Applies a fixed date format preset to the current selection. The preset's format string is
 * parsed by the document's default format into bytes and paired with the string in a NamedData.
 * That entry is then looked up or added in the document's format set, and the result goes to
 * setColumnWidth from FormatActionBase. Last, the layout id for preset group 9 is stored and the
 * editor view is updated to it.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.parser.ParseException;
import com.tf.thinkdroid.calc.util.CalcLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A date format action.
 */
public final class ApplyDateFormatAction extends FormatActionBase {
    
    /**
     * Constructor of the ApplyDateFormatAction
     * @param activity the parent activity
     * @param key not used
     */
    public ApplyDateFormatAction(TFActivity activity, int key) {
        super(activity, 2131493520);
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
    protected final void doIt(ActionParams actionParams) {
        SheetDocument doc = getEditor().getEditorBookView().getBook2();
        NamedData nd = new NamedData();
        String s = FormatPresets.PRESETS[9][0];
        byte[] dummyDateFormat;
        
        try {
            // If parsing fails, the error is logged and the method returns before anything is
            // registered or the view state changes, so the selection keeps its old format.
            dummyDateFormat = doc.defaultFormat.parse(s);
            
        } catch (ParseException pe) {
            CalcLog.error("error on parsing format", pe);
            return;
        }
        
        nd.set(s, dummyDateFormat);
        setColumnWidth(doc.formatSet.findOrAdd(nd.name));
        layoutId = layoutIdFor(9);
        getEditor().getPresenter().editorView.updateForState(layoutId);
    }    
}
