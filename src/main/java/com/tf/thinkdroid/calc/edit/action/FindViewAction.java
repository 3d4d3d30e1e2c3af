/*
 * Editor action that, when run, looks up a child view of the editor activity by a fixed resource
 * id; the lookup result is not kept.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FindViewAction
  extends EditorControlPanel
{
  public FindViewAction(TFActivity activity, int actionId)
  {
    super(activity, actionId);
  }
  
  @Override
  protected final void doIt(ActionParams params)
  {
    getEditor().findViewById(2131493691);
  }
}
