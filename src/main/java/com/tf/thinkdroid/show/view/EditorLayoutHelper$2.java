/*
 * Handles the toolbar toggle button. It sets activity.pendingOrientation2 by whether the toolbar
 * content view is currently hidden, then updates the button's description and icon. It then leaves
 * presentation mode and restores the state if preview mode is active. The icon chosen for each
 * flag value, orientation and mirroring is the one EditorLayoutHelper.applyLayout picks for the
 * same inputs, so the two must be changed together.
 */
package com.tf.thinkdroid.show.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EditorLayoutHelper$2
  implements View.OnClickListener
{
  final ShowEditorActivity activity;
  final ImageButton button;

  public EditorLayoutHelper$2(ShowEditorActivity activity, ImageButton button)
  {
    this.activity = activity;
    this.button = button;
  }

  @Override
  public final void onClick(View view)
  {
    // Same view id as the toolbar content in applyLayout; if that view is absent, the click does
    // nothing at all.
    View contentView = activity.findViewById(2131493055);
    if (contentView != null)
    {
      Resources resources = activity.getResources();
      if (contentView.getVisibility() == View.GONE)
      {
        activity.pendingOrientation2 = true;
        button.setContentDescription(resources.getString(2131166117));
        if (activity.isPortrait()) {
          button.setImageResource(2130837639);
        } else if (!activity.mirrored) {
          button.setImageResource(2130837640);
        } else {
          button.setImageResource(2130837641);
        }
      }
      else
      {
        activity.pendingOrientation2 = false;
        button.setContentDescription(resources.getString(2131166116));
        if (activity.isPortrait()) {
          button.setImageResource(2130837642);
        } else if (activity.mirrored) {
          button.setImageResource(2130837640);
        } else {
          button.setImageResource(2130837641);
        }
      }
      activity.setPresentationMode(false);
      if (activity.getStateManager().isPreviewMode()) {
        activity.onRestoreState();
      }
    }
  }
}
