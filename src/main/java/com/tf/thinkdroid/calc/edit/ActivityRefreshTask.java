/*
 * Runnable that sets the activity document's modified flag to the value it was built with, writing
 * only on a mismatch, and then refreshes action controllers 13 and 12 from the activity's
 * controller holder.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;

final class ActivityRefreshTask implements Runnable
{

  private final CalcEditorActivity activity;
  /**
   * Value the document's modified flag is brought to: true marks the document modified, false
   * clears the flag.
   */
  private final boolean enabled;

  ActivityRefreshTask(CalcEditorActivity activity, boolean enabled)
  {
    this.activity = activity;
    this.enabled = enabled;
  }

  public final void run()
  {
    // sync the document flag if it differs
    DocumentContext docContext =
      DocumentContext.getContext(activity.getDocument());
    if (this.enabled != docContext.isModified())
    {
      docContext.setModified(this.enabled);
    }

    // refresh controller states
    ControllerHolder controllerHolder = activity.getActionController2();
    controllerHolder.getController(13).refresh();
    controllerHolder.getController(12).refresh();
  }
}
