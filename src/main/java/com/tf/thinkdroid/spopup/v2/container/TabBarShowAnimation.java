/*
 * Animation that moves the owner TabBarContent's height from the shared maxHeight to this layout's
 * maxHeight.
 */
package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class TabBarShowAnimation extends Animation{

    final TabBarContent.TabBarContentNDepthContentLayout layout;

    TabBarShowAnimation(TabBarContent.TabBarContentNDepthContentLayout depthContentLayout){
        super();
        layout = depthContentLayout;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime,Transformation t){
        // Example: shared max 600, layout max 200 and time 0.25 give 600 - 400 * 0.25 = 500.
        int step=(int)(TabBarContent.maxHeight-(TabBarContent.maxHeight-layout.maxHeight)*interpolatedTime);
        layout.owner.setHeight(step);
    }

}
