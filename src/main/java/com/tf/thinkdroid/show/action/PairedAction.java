/*
 * Runs two other editor actions, looked up by id, one after the other with the same params.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class PairedAction extends ShowAction {
    public PairedAction(ShowEditorActivity editor, int actionId) {
        super(editor, 2131493251);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        editor.getAction(2131493252).action(params);
        editor.getAction(2131493154).action(params);
    }
}
