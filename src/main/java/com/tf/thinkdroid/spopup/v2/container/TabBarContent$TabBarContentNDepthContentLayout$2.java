package com.tf.thinkdroid.spopup.v2.container;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows the height linearly from savedHeight up to the current max height. Example: saved 300, max
 * 900, halfway through gives 600.
 */
final class TabBarContent$TabBarContentNDepthContentLayout$2 extends Animation
    {
        final TabBarContent.TabBarContentNDepthContentLayout layoutLayout;

        TabBarContent$TabBarContentNDepthContentLayout$2(TabBarContent.TabBarContentNDepthContentLayout depthContentLayout)
        {
            super();
            layoutLayout = depthContentLayout;
        }
        @Override
        protected final void applyTransformation(float i, Transformation t1) {
            // The max height is recomputed on every frame so it follows decor changes during the
            // animation.
            TabBarContent.TabBarContentNDepthContentLayout.updateMaxHeight(layoutLayout);
            int n = (int)((TabBarContent.maxHeight - layoutLayout.owner.layout.savedHeight) * i)
                        + layoutLayout.owner.layout.savedHeight;
            layoutLayout.owner.setHeight(n);
        }
    }
