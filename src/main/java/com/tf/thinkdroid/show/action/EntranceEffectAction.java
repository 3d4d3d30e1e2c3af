/*
 * Applies the entrance category chosen in the entrance panel, through ShowEffectAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EntranceEffectAction extends ShowEffectAction {
  
  /**
   * Entrance effect option action
   */
  public EntranceEffectAction(ShowEditorActivity showActivity, int actionId) {
    super(showActivity, R.id.item_entrance_category);
  }
  
  @Override
  protected final boolean runWithoutIntent(ActionParams params) {
    // Slot 19 holds the entrance panel id. It must be set before delegating so the base class
    // reads the right panel.
    typeIndex = 19;
    return super.runWithoutIntent(params);
  }
}
