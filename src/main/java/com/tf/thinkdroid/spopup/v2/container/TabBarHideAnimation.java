/*
 * Animation that moves the owner TabBarContent's height from the layout's savedHeight to the
 * shared maxHeight as the interpolated time goes from 0 to 1.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class TabBarHideAnimation extends Animation
    {
        final TabBarContent.TabBarContentNDepthContentLayout layout;

        TabBarHideAnimation(TabBarContent.TabBarContentNDepthContentLayout depthContentLayout)
        {
            super();
            layout = depthContentLayout;
        }
        @Override
        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // maxHeight is refreshed on every frame before it is used. Example: saved 200, max 600
            // and time 0.5 give 400.
            TabBarContent.TabBarContentNDepthContentLayout.updateMaxHeight(layout);
            int height = (int)((TabBarContent.maxHeight - layout.owner.layout.savedHeight) * interpolatedTime)
                        + layout.owner.layout.savedHeight;
            layout.owner.setHeight(height);
        }
    }
