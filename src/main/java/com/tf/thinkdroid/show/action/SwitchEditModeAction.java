package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * An action for switching between the editor mode and viewer mode.
 *
 */
public class SwitchEditModeAction extends ShowAction {

  /**
   * Constructs the SwitchEditModeAction.
   * 
   * @param target
   *          the TFActivity
   */
  public SwitchEditModeAction(ShowEditorActivity target, int viewId) {
    super(target, viewId);
  }

  /**
   * Handles the click event.
   * 
   * @param data
   *          the event extras
   */
  protected boolean perform(TFAction.Extras data) {
    ShowEditorActivity activity = (ShowEditorActivity) getActivity();

    boolean isEditMode = activity.getModeHandler().isEditMode();
    String strNewValue = "";
    // The label shown is the mode being switched to, read before the toggle flips it.
    if (isEditMode) {
      strNewValue = activity.getResources().getString(R.string.view);
    } else { // Viewer Mode
      strNewValue = activity.getResources().getString(R.string.edit);
    }
    setExtraNewValue(data, strNewValue);

    activity.toggleEditMode();
    // Returns false and skips super.perform, unlike most show actions.
    return false;
  }

}
