/*
 * On click, it leaves preview mode and saves unsaved comments, then runs the activity's layout
 * action with empty parameters.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.LayoutAction;

public final class EditorLayoutHelper$9
  implements View.OnClickListener
{
  final ShowEditorActivity activity;

  @Override
  public final void onClick(View view)
  {
    if (activity.getStateManager().isPreviewMode()) {
      activity.onRestoreState();
    }
    if (activity.getCommentManager().dirty) {
      activity.getCommentManager().save();
    }
    // The action registered under this id must be a LayoutAction, since it is cast before being
    // run.
    ActionParams actionParams = new ActionParams();
    ((LayoutAction)activity.getAction(2131493156)).action(actionParams);
  }

  public EditorLayoutHelper$9(ShowEditorActivity activity)
  {
    this.activity = activity;
  }
}
