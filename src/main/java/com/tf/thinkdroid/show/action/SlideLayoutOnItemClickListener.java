/*
 * Forwards a tap on a slide layout item to FormatSlideLayoutAction. The action's dialog is closed
 * before onDecision is called.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;
import android.widget.AdapterView;

class SlideLayoutOnItemClickListener implements AdapterView.OnItemClickListener {

  /** The FormatSlideLayoutAction instance. */
  private final FormatSlideLayoutAction formatSlideLayoutAction;
  
  /**
   * Constructs a SlideLayoutOnItemClickListener instance.
   * 
   * @param formatSlideLayoutAction
   *          The FormatSlideLayoutAction instance.
   */
  SlideLayoutOnItemClickListener(FormatSlideLayoutAction formatSlideLayoutAction) {
    this.formatSlideLayoutAction = formatSlideLayoutAction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    formatSlideLayoutAction.dialog.dismiss();
    // The adapter's row id is passed, not the list position, and it is narrowed to int. An id
    // outside int range would be truncated by the cast.
    formatSlideLayoutAction.onDecision((int)id);
  }
  
}
