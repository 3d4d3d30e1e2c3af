/*
 * Navigation action built on SlideShowNavigationAction2 whose onNavigate only refreshes its own
 * state.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;

public final class SlideActionTool extends SlideShowNavigationAction2 {
    public SlideActionTool(ShowActivity activity, int resId) {
        super(activity, 2131492980 /*R.id.A_NAVIGATION_SLIDE_ACTIONTOOL*/);
    }

    @Override
    protected final void onNavigate() {
	    ShowActivity activity = this.getShowActivity();
	    this.refreshState();
    }
}
