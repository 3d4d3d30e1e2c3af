/*
 * Redraws the editor's active sheet view by invalidating it, and ignores any parameters.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RefreshBookViewAction extends EditorControlPanel {

    @Override
    protected final void doIt(final ActionParams actionParams) {
    	// There is no null check, so the editor book view and its active sheet view must exist
    	// when this runs.
    	final EditorBookView sfv = getEditor().getEditorBookView();
    	sfv.getActiveSheetView().invalidate();
    }

    /**
     * Constructor
     * 
     * @param activity the activity
     * @param resID not used
     */
    public RefreshBookViewAction(final TFActivity activity, final int resID) {
        // The resID argument is ignored, and the fixed refresh id is used.
        super(activity, com.tf.thinkdroid.calc.R.id.action_refreshBookView);
    }
}
