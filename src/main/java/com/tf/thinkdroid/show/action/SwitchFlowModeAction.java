package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * An action for switching between the flow mode and paginate mode.
 *
 */
public class SwitchFlowModeAction extends ShowAction {

  /**
   * Constructs the SwitchFlowModeAction.
   * 
   * @param activity
   *          the TFActivity
   */
  public SwitchFlowModeAction(ShowEditorActivity activity, int viewId) {
    super(activity, viewId);
  }

  protected boolean perform(TFAction.Extras data) {
    ShowEditorActivity activity = (ShowEditorActivity) getActivity();
    // Returns false without calling super.perform.
    activity.toggleFlowMode();
    return false;
  }

}
