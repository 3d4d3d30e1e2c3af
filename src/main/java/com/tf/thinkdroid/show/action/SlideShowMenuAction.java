package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.widget.SlideShowControls;

/**
 * This class defines the action for showing the menu of the slide show.
 */
public class SlideShowMenuAction extends ShowAction {

  /**
   * Constructs the SlideShowMenuAction.
   * 
   * @param activity
   *          the TFActivity
   */
  public SlideShowMenuAction(ShowActivity activity, int buttonId) {
    super(activity, buttonId);
  }

  @Override
  protected void doIt(TFAction.Extras data) {
    ShowActivity activity = getActivity();
    SlideShowControls slideShowControls = activity.getSlideShowControls();
    // Toggles the controls. On showing, the menu button is hidden, the fade-out timer restarts and
    // the navigation buttons are refreshed.
    if (slideShowControls.getVisibility() != View.VISIBLE) {
      activity.getSlideShowMenuButton().setVisibility(View.GONE);
      slideShowControls.setVisibility(View.VISIBLE);
      activity.restartTimeOutWithFadeOut();
      activity.updateSlideShowNavigationState();
    } else {
      slideShowControls.setVisibility(View.GONE);
    }
  }

}
