/*
 * Mirrors focus changes into the pager's pressed-cell state and then passes the event on. Gaining
 * focus presses cell 0 and records it in focusedIndex, while losing focus unpresses that cell and
 * resets the index to -1.
 */
package com.tf.thinkdroid.manager.content;

import android.view.View;

final class PreviewFocusListener implements View.OnFocusChangeListener {

  final RecentPreviewViewPager pager;

  PreviewFocusListener(RecentPreviewViewPager pager) {
    this.pager = pager;
  }

  public final void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      this.pager.focusedIndex = 0;
      this.pager.setPressedAt(this.pager.focusedIndex, true);
    } else {
      // The cell is unpressed before the reset, while focusedIndex still names it.
      this.pager.setPressedAt(this.pager.focusedIndex, false);
      this.pager.focusedIndex = -1;
    }

    if (this.pager.focusChangeListener != null) {
      this.pager.focusChangeListener.onFocusChange(view, hasFocus);
    }
  }
}
