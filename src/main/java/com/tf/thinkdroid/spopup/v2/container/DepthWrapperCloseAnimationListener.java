/*
 * Animation callbacks for closing the depth wrapper of a TabBarContentNDepthContentLayout; the
 * layout's animationState is 4 while the animation runs.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

final class DepthWrapperCloseAnimationListener implements Animation.AnimationListener{
    final TabBarContent.TabBarContentNDepthContentLayout layout;

    DepthWrapperCloseAnimationListener(
                TabBarContent.TabBarContentNDepthContentLayout depthContentLayout){
        layout=depthContentLayout;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        layout.animationState = 4;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // At the end the wrapper is emptied and detached, and the owner's pending count is reset
        // to 0. Listeners are notified while animationState is still 4.
        layout.depthWrapper.removeAllViews();
        layout.removeView(layout.depthWrapper);

        TabBarContent.resetPendingCount(layout.owner, 0);

        layout.notifyListeners();
        layout.animationState=0;
    }
}
