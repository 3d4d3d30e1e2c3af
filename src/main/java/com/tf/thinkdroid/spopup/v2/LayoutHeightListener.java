/*
 * Clamps the bottom coordinate reported by a layout change between two dimension resources, then
 * posts it to the owning popup's handler so that onLayoutChanged runs later rather than inside the
 * listener callback. Back-to-back callbacks from the same view are skipped.
 */
package com.tf.thinkdroid.spopup.v2;

import android.content.res.Resources;
import android.view.View;

/**
 * 레이아웃에 높이 변화에 관한 처리
 */
final class LayoutHeightListener implements View.OnLayoutChangeListener {
    final TabPopup owner;
    /** 이전에 들어온 렝아웃 */
    private View lastView;

    LayoutHeightListener(TabPopup popup) {
        owner = popup;
        lastView = null;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        // Only the first callback from a view proceeds; repeats are ignored until a different view
        // reports.
        if ( lastView == null ) {
            lastView = v;
        } else if ( lastView == v ) {
            return;
        } else {
            lastView = v;
        }

        Resources res = owner.context.getResources();
        int maxHeight = res.getDimensionPixelSize(2131296532);
        int minHeight = res.getDimensionPixelSize(2131296533);
        int layoutHeight = b;
        // The minimum applies only when layoutAdjustable is set, but the maximum always applies.
        // For example, with a maximum of 600, b = 900 posts 600.
        if ( owner.layoutAdjustable && b < minHeight ) {
            layoutHeight = minHeight;
        } else if ( b >= maxHeight ) {
            layoutHeight = maxHeight;
        }

        owner.handler.post(new LayoutChangedRunnable(this, layoutHeight));
    }

    static final class LayoutChangedRunnable implements Runnable {
        final LayoutHeightListener outer;
        final int height;
        LayoutChangedRunnable(LayoutHeightListener listener, int height) {
            outer = listener;
            this.height = height;
        }

        @Override
        public void run() {
            // Runs on the handler's thread after the listener has returned.
            outer.owner.onLayoutChanged(height);
        }
    }
}
