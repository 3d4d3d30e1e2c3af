/*
 * Base for find actions: it stores and reads the keyword extra and reports a search outcome in the
 * finder view. done may be called from a worker thread and moves the work to the UI thread before
 * reading the selection. The two static flags are shared by every find action instance and are
 * raised by subclasses when the keyword or the options change.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;

public abstract class AbstractFind extends WriteAction {
    public static final String EXTRA_KEYWORD = "write.action.find.keyword";

    /**
     * Static, so the value is shared across all find actions rather than held per instance.
     */
    public static boolean isFindAction = true;
    public static boolean isKeywordChanged = false;
    
    public AbstractFind(WriteActivity app, int actionID) {
        super(app, actionID);
    }
    
    
    protected void done(final CharSequence keyword) {
        // Runs at once on the UI thread, and otherwise posts to the activity handler, because the
        // finder view and the input method must be used from the UI thread.
        if (getActivity().isUiThread()) {
            _done(keyword);
        } else {
            getActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    _done(keyword);
                }
            });
        }
    }
    
    private void _done(CharSequence keyword) {
        WriteActivity activity = getActivity();
        Selection selection   = activity.getDocument().getSelection();
        
        String message = "";
        // A non-empty selection of type 0 counts as a match. The keyboard is hidden and the
        // message shows the focus as 1-based plus the range count; for example, focus 2 of 5
        // ranges gives 3 and 5.
        if (selection.hasSelection() 
                && activity.getDocument().getSelectionType() == 0) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    activity.getRootView().getWindowToken(), 0);
            int pos = activity.getDocument().getSelection().getFocus();
            
            message = String.format(activity.getString(R.string.msg_matches), 
                    pos + 1, activity.getDocument().getSelection().size());
        } else if (keyword == null || keyword.length() == 0) {
            message = "";
        } else {
            message = activity.getString(R.string.msg_no_matches);
        }
        activity.getFinderView().showMessageAndHideProgress(message);
    }
    
    
    /**
     * Returns null when extra is null or holds no keyword.
     */
    public static CharSequence getExtraKeyword(TFAction.Extras extra) {
        if (extra != null) {
            return (CharSequence)extra.get(EXTRA_KEYWORD);
        }
        
        return null;
    }

    /**
     * extra must not be null.
     */
    public static void setExtraKeyword(TFAction.Extras extra, CharSequence keyword) {
        extra.put(EXTRA_KEYWORD, keyword);
    }


    /**
     * Returns false when either array is null or the lengths differ. Otherwise it returns true
     * when at least one index has equal mark and dot in both arrays; for example, two-element
     * arrays that match only at index 1 give true. Two empty arrays give false because the loop
     * never runs.
     */
    public boolean compareRanges(Range[] r1, Range[] r2) {
        if (r1 == null || r2 == null) {
            return false;
        }
        
        if (r1.length != r2.length) {
            return false;
        }
        
        boolean result = false;
        for (int i=0; i<r1.length; i++) {
            if (r1[i].getMark() == r2[i].getMark() && r1[i].getDot() == r2[i].getDot()) {
                result = true;
            }
        }
        return result;
    }

}
