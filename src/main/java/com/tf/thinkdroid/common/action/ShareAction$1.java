package com.tf.thinkdroid.common.action;

import android.content.DialogInterface;

import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.commonaction.SaveAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * Save-then-send handler: flags tell the save action not to exit and to send once saving is done.
 */
final class ShareAction$1 implements DialogInterface.OnClickListener
{
  final ShareAction owner;
  final TFActivity activity;
  final ActionParams params;

  ShareAction$1(final ShareAction action, final TFActivity activity, final ActionParams params)
  {
    this.owner = action;
    this.activity = activity;
    this.params = params;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which)
  {
    final ActionContext ac = ActionContext.get(this.activity);
    ac.put("action.save.exit", new ContextValue(false));
    ac.put("action.save.send", new ContextValue(true));
    final ViewAction saveas = this.activity.getAction(this.activity.getSaveAsActionId());
    // Marks the same params as save-as before passing them on to the save-as action.
    SaveAction.setSaveAs(this.params, true);
    saveas.action(this.params);
  }
}
