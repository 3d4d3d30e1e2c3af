/*
 * Forwards each ViewPager page callback to the pager's own pageChangeListener when one is set.
 * Before forwarding a selection, it re-applies the pressed state at focusedIndex.
 */
package com.tf.thinkdroid.manager.content;

final class PreviewPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

  final RecentPreviewViewPager pager;

  PreviewPageListener(RecentPreviewViewPager pager) {
    this.pager = pager;
  }

  public final void onPageSelected(int position) {
    // A negative index (-1, set when focus is lost) means there is no focused cell, so nothing is
    // pressed.
    if (this.pager.focusedIndex >= 0) {
      this.pager.setPressedAt(this.pager.focusedIndex, true);
    }

    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.onPageSelected(position);
    }
  }

  public final void onPageScrolled(int position, float offset, int offsetPixels) {
    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.onPageScrolled(position, offset, offsetPixels);
    }
  }

  public final void onPageScrollStateChanged(int state) {
    if (this.pager.pageChangeListener != null) {
      this.pager.pageChangeListener.onPageScrollStateChanged(state);
    }
  }
}
