/*
 * Adjusts a vertical fling so that it comes to rest on a page boundary of the slide flow view,
 * using the inherited conversions between fling distance and velocity. A fling that would land at
 * or beyond either end of the scrollable range keeps its velocity, and nothing happens when the
 * activity has no flow view.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.content.Context;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;

/**
 * Helps {@link FlowViewScroller} snap the flow view (i.e., page).
 */
public final class FlowPageSnapper extends FlowFlingPhysics {

  private ShowActivity activity;

  @Override
  public final void onSnap(FlowViewScroller scroller, int velocity) {

    final FlowSlideView view = (FlowSlideView) activity.findViewById(R.id.slide_flow_view);
    if (view == null) return;

    final int startY = scroller.getScrollY();
    // Maximum scroll offset: the flow view's height less the scroller's inner height, which
    // excludes its padding.
    final int contentHeight = view.getHeight() - (scroller.getHeight() -
        scroller.getPaddingBottom() - scroller.getPaddingTop());
    final int stride = view.pageStride;
    final double distance = splineFlingDistance(velocity);
    final int y = startY + (int) Math.round(distance);

    int vy;
    if (y <= 0 || contentHeight <= y) {
      // Go on
      vy = velocity;
    } else {
      // Find the velocity to stop at the next slide.
      if (distance < 0) {
        // Extends the fling back to the start of the page it would land on. For example, with
        // stride 1000, startY 1700 and distance -500, y is 1200 and the new distance is -700, so
        // it stops at 1000.
        vy = (int) Math.round(splineFlingVelocity(distance - y % stride));
      } else {
        // Extends the fling forward to the next page start. For example, with stride 1000, startY
        // 200 and distance 1500, y is 1700 and the new distance is 1800, so it stops at 2000.
        vy = (int) Math.round(splineFlingVelocity(
            stride - y % stride + distance));
      }
    }
    scroller.flingByVelocity(0, Math.round(vy));
  }

  public FlowPageSnapper(Context context) {
    super(context);
    activity = (ShowActivity) context;
  }
}
