/*
 * Animation callbacks for the hide animation. When it ends, they record the owner layout's
 * currentHeight as the shared maxHeight it animated to.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

final class TabBarHideAnimationListener implements Animation.AnimationListener {
    final TabBarContent owner;

    TabBarHideAnimationListener(TabBarContent content) {
        this.owner = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.layout.currentHeight = TabBarContent.maxHeight;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
