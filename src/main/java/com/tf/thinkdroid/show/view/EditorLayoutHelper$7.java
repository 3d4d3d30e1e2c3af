/*
 * On click, it leaves preview mode and saves unsaved comments, in that order, before delegating to
 * an activity action, so the action sees the restored state with comments saved.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EditorLayoutHelper$7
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
    activity.getAction(2131493152).onClick(view);
  }

  public EditorLayoutHelper$7(ShowEditorActivity activity)
  {
    this.activity = activity;
  }
}
