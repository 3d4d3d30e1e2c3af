/*
 * Widens the current text selection to the word around it and schedules the selection pop-up for
 * that word. doIt finds the word range and makes it the current selection. It then posts a
 * PopupPositionRunnable, so the placement is computed after the selection change rather than
 * inside this call. When no word range is found, nothing changes.
 */
package com.tf.thinkdroid.show.text.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;
import com.tf.thinkdroid.show.action.ShowAction.ShowActionType;
import com.tf.thinkdroid.show.text.RootView;
import com.tf.thinkdroid.show.text.TextSelection;

public final class ShowTextPopupAction extends ShowAction {

    /**
     * Constructor
     */
    public ShowTextPopupAction(ShowActivity activity, int id) {
        super(activity, R.id.ts_context_menu_bar);
    }

    @Override
    protected final void doIt(ActionParams param) {

        RootView ev = getShowActivity().getStateManager().getSelectableRootView();
        TextSelection range = ev.getSelection().getCurrentRange();

        TextSelection wordRange = range.findWordRange(ev.getDocument());
        if (wordRange != null) {

            ev.getSelection().setCurrentRange(wordRange);

            // calculate the best position of the pop-up in here
            getShowActivity().getHandler().post(new PopupPositionRunnable(this, ev, wordRange));
            // The extra action type is set only when a word was found and the pop-up was
            // scheduled.
            setExtraActionType(param, ShowActionType.NOTHING.toString());
        }
    }
}
