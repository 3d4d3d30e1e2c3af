/*
 * Forwards a configuration change to the free-draw controller registered under actionID, doing
 * nothing if the activity has none.
 */
package com.tf.thinkdroid.common.freedraw;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;

public final class FreeDrawUtils
{
  public static void notifyConfigurationChanged(ActionFrameWorkActivity activity, int actionID)
  {
    FreeDrawToolController controller = (FreeDrawToolController)activity.getAction(actionID);
    if (controller != null)
      controller.configurationChangeUI();
  }
}
