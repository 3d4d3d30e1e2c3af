/*
 * Navigation action registered under a fixed navigation id; on navigation it only refreshes its
 * own state.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

/**
 * @category Action
 */
public final class SlideActionMode extends SlideShowNavigationAction {
    public SlideActionMode(ShowActivity editor, int rId) {
        super(editor, 2131492982 /*R.id.A_NAVIGATION_SLIDE_ACTIONMODE*/);
    }

    @Override
    protected final void onNavigate() {
        ShowActivity activity = this.getShowActivity();
        this.refreshState();
    }
}
