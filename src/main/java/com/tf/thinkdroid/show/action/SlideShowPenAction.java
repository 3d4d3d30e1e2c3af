package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.notepad.SlideShowNotePadController;

/**
 * This class defines the action for switching to the pen mode of the slide show.
 *
 */
public class SlideShowPenAction extends ShowAction {

  /**
   * Constructs the SlideShowPenAction.
   * 
   * @param target
   *          the TFActivity
   * @param viewId
   */
  public SlideShowPenAction(ShowActivity target, int viewId) {
    super(target, viewId);
  }

  @Override
  protected boolean perform(TFAction.Extras data) {
    ShowActivity activity = getActivity();
    // Controls are hidden and their timeout cancelled so they do not cover the drawing area.
    activity.getSlideShowControls().setVisibility(View.GONE);
    activity.removeTimeOutWithFadeOut();
    SlideShowNotePadController controller = activity.getSlideShowController().getNotePadController();
    controller.setNotePadToolbarVisibility(View.VISIBLE);
    // pen mode
    controller.setNotePadMode(1);
    // The controller is pointed at the active slide before its strokes are loaded, so it loads
    // that slide's strokes.
    controller.setCurrentSlideIndex(activity.getCore().getActiveSlideIndex());
    controller.setCurrentSlidePenShapes();
    controller.getNotePad().checkEraserButton();
    return super.perform(data);
  }

}
