/*
 * Watches layout passes of the activity's decor view. When the decor height differs from the value
 * held in TabBarContent's static field, which all its instances share, it stores the new height
 * and has the content's layout recompute its maximum height and then its height.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.app.Activity;
import android.view.View;

final class DecorHeightChangeListener implements View.OnLayoutChangeListener{
    final TabBarContent tabBarContent;

    DecorHeightChangeListener(TabBarContent content){
        tabBarContent = content;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                     int oldTop, int oldRight, int oldBottom) {
        int currDecorHeight = ((Activity)tabBarContent.context).getWindow().getDecorView().getHeight();
        // Comparing with the stored height skips layout passes that leave the height unchanged.
        if(TabBarContent.decorHeight != currDecorHeight) {
            TabBarContent.decorHeight = currDecorHeight;
            TabBarContent.TabBarContentNDepthContentLayout.updateMaxHeight(tabBarContent.layout);
            TabBarContent.TabBarContentNDepthContentLayout layout = tabBarContent.layout;
            tabBarContent.context.getResources().getConfiguration();
            layout.updateHeight();
        }

    }

}
