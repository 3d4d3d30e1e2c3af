/*
 * When the preview-hide animation ends, this hides the slider and preview views, sets the preview
 * to the activity's current orientation, drops any drag preview and reapplies the editor layout;
 * it does nothing while the activity has a pending orientation change.
 */
package com.tf.thinkdroid.show;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import com.tf.thinkdroid.show.view.EditorLayoutHelper;

final class PreviewHideAnimationListener implements Animation.AnimationListener {
  ShowEditorActivity editor;
  final ShowEditorActivity activity;

  @Override
  public final void onAnimationEnd(Animation animation) {
    // While pendingOrientation2 is set, all of this cleanup is skipped and the views stay as they
    // are.
    boolean pendingOrientation2 = activity.pendingOrientation2;
    View sliderLayout = activity.findViewById(R.id.slider);
    if (!pendingOrientation2) {
      int orientation;
      sliderLayout.setVisibility(View.GONE);
      PreviewSlideView psv = (PreviewSlideView) activity.findViewById(R.id.preview);
      if (activity.portrait) {
        orientation = Configuration.ORIENTATION_PORTRAIT;
      } else {
        orientation = Configuration.ORIENTATION_LANDSCAPE;
      }
      // The orientation is pushed before the preview is hidden, mapping activity.portrait to the
      // matching Configuration constant.
      psv.setOrientation(orientation);
      psv.removeDragPreview();
      psv.setVisibility(View.GONE);
      EditorLayoutHelper.applyLayout(editor);
    }
  }
  @Override
  public final void onAnimationRepeat(Animation animation) {}
  @Override
  public final void onAnimationStart(Animation animation) {}

  public PreviewHideAnimationListener(ShowEditorActivity activity, ShowEditorActivity editor){
    this.activity = activity;
    this.editor = editor;
  }

}
