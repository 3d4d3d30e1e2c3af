/*
 * Builds a share intent that carries the plain text of the current selection in the selectable
 * root view. createIntent reads the current range, extracts the characters between its start and
 * end, and wraps them in a text/plain share chooser.
 */
package com.tf.thinkdroid.show.text.action;

import android.content.Intent;

import com.tf.show.doc.text.Document2;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;

/**
 * A class which share a text
 */
public final class ShareTextAction extends ShowAction {
    /**
     * Constructor
     */
    public ShareTextAction(ShowActivity activity, int id) {
        // The action is always registered under the share menu id.
        super(activity, R.id.tf_menu_share);
    }

    @Override
    protected final Intent createIntent() {

        RootView ev = getShowActivity().getStateManager().getSelectableRootView();
        TextSelection selection = ev.getSelection().getCurrentRange();

        int start = selection.getStart();
        int end = selection.getEnd();

        // getText takes a start offset and a length, so the length passed is end minus start.
        String text = ShowTextUtils.getText((Document2) ev.getDocument(), start, end - start);

        return IntentUtils.createShareChooser(getShowActivity(), "text/plain", text, null);
    }
}
