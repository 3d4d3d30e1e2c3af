package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class EditorLayoutHelper$10
  implements View.OnLongClickListener
{
  final ShowEditorActivity activity;

  public EditorLayoutHelper$10(ShowEditorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View v)
  {
    // Long-press shows a popup text on the pressed view; returning true consumes the event so no
    // click follows.
    String str = activity.getResources().getString(2131166144);
    activity.showPopupText(str, v, true);
    return true;
  }
}
