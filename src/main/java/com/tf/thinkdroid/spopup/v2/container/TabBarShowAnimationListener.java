/*
 * Animation callbacks for the show animation. At its end they set the shared animationIdle flag
 * and record the owner layout's currentHeight as the shared compactHeight.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

final class TabBarShowAnimationListener implements Animation.AnimationListener {
    final TabBarContent owner;

    TabBarShowAnimationListener(TabBarContent content) {
        this.owner = content;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        TabBarContent.animationIdle = true;
        owner.layout.currentHeight = TabBarContent.compactHeight;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
