package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * This class defines the action for switching to the previous slide show.
 *
 */
public class SlideShowPreviousAction extends ShowAction {

  /**
   * Constructs the SlideShowPreviousAction.
   * 
   * @param activity
   *          the TFActivity
   * @param viewId
   */
  public SlideShowPreviousAction(ShowActivity activity, int viewId) {
    super(activity, viewId);
  }

  @Override
  protected boolean perform(TFAction.Extras data) {
    getActivity().getCore().gotoPreviousSlideShow();
    // The core and the controller step back together, keeping position and display aligned.
    getActivity().getSlideShowController().goPrevSlideShow();
    // Tagged as navigation, the same as the next action.
    setExtraActionType(data, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
    return super.perform(data);
  }

}
