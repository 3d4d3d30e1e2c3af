/*
 * Applies the exit category chosen in the exit panel, through ShowEffectAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;

public final class ExitEffectAction extends ShowEffectAction {
  
  /**
   * Exit effect option action
   */
  public ExitEffectAction(ShowEditorActivity showActivity, int actionID) {
    super(showActivity, R.id.item_exit_category);
  }
  
  @Override
  protected final boolean runWithoutIntent(ActionParams params) {
    // Slot 20 holds the exit panel id and must be set before the base class runs.
    typeIndex = 20;
    return super.runWithoutIntent(params);
  }
}
