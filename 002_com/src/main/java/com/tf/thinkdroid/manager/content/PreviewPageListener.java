package com.tf.thinkdroid.manager.content;

/**
 * Wraps the outer page listener so a focused highlight is reapplied on every page change before
 * forwarding.
 */
final class PreviewPageListener implements android.support.v4.view.d {

  final RecentPreviewViewPager pager;

  PreviewPageListener(RecentPreviewViewPager pager) {
    this.pager = pager;
  }

  public final void a(int position) {
    // A negative focusedIndex means the pager has no focus, so nothing is highlighted.
    if (this.pager.focusedIndex >= 0) {
      RecentPreviewViewPager.access$4100(this.pager, this.pager.focusedIndex, true);
    }

    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.a(position);
    }
  }

  public final void a(int position, float offset, int offsetPixels) {
    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.a(position, offset, offsetPixels);
    }
  }

  public final void b(int state) {
    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.b(state);
    }
  }
}
