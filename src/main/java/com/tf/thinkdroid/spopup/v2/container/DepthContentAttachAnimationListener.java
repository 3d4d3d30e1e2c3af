/*
 * Animation callbacks that mark the owner TabBarContent busy (animationState 4) while depth
 * content comes in, then idle (0) once it ends.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;

public final class DepthContentAttachAnimationListener implements Animation.AnimationListener {
    final TabBarContent owner;
    final int itemId;

    public DepthContentAttachAnimationListener(TabBarContent content, int itemId){
        owner=content;
        this.itemId=itemId;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        owner.animationState=4;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.animationState=0;
        // The item shows as checked on the tab bar at the layout's selected index only after the
        // animation has ended.
        int selectedIndex = owner.layout.getSelectedIndex();
        ((TabBar2) owner.components.get(selectedIndex)).setItemChecked(itemId, true);
    }
}
