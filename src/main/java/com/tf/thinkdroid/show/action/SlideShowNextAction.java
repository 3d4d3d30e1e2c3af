package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * This class defines the action for switching to the next slide show.
 *
 */
public class SlideShowNextAction extends ShowAction {

  /**
   * Constructs the SlideShowNextAction.
   * 
   * @param target
   *          the TFActivity
   */
  public SlideShowNextAction(ShowActivity target, int viewId) {
    super(target, viewId);
  }

  @Override
  protected boolean perform(TFAction.Extras data) {
    // Both the core and the slide show controller advance, so the document position and the
    // rendering stay in step.
    getActivity().getCore().gotoNextSlideShow();
    getActivity().getSlideShowController().goNextSlideShow();
    // Tagged as navigation so later handling can tell it apart from other actions.
    setExtraActionType(data, ShowActionType.SLIDE_SHOW_NAVIGATION.toString());
    return super.perform(data);
  }

}
