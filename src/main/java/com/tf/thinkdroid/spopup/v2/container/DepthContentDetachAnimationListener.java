/*
 * Animation callbacks for taking depth content off a TabBarContent: animationState is 4 while the
 * animation runs and 0 after it ends.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.View;
import android.view.animation.Animation;

public final class DepthContentDetachAnimationListener implements Animation.AnimationListener {
    final TabBarContent owner;
    final int itemId;
    final View view;


    public DepthContentDetachAnimationListener(TabBarContent content,int itemId,View view)
    {
        owner=content;
        this.itemId=itemId;
        this.view=view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        owner.animationState=0;
        // With nothing pending, every tab is cleared; otherwise only this listener's view is
        // removed.
        if (owner.pendingCount == 0)
            owner.layout.clearTabs();
        else
            owner.layout.removeTabView(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {

    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
        owner.animationState=4;
        int selectedIndex = owner.layout.getSelectedIndex();
        TabBar2 tabBar = (TabBar2)owner.components.get(selectedIndex);
        // Several detach animations can share pendingCount. Only the start that brings it to zero
        // or below unchecks the item and resets the pending tab to -1.
        --owner.pendingCount;
        if (owner.pendingCount <= 0)
        {
            tabBar.setItemChecked(this.itemId, false);
            TabBarContent.resetPendingTab(owner, -1);
        }

    }
}
