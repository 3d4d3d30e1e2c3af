/*
 * On a long click, shows the text of a fixed string resource in a popup by the clicked view, and
 * returns true to consume the long click.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class SlideLayoutLongClickListener
  implements View.OnLongClickListener
{
  final ShowEditorActivity activity;

  public SlideLayoutLongClickListener(ShowEditorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View v)
  {
    String str = activity.getResources().getString(2131166144);
    activity.showPopupText(str, v, true);
    return true;
  }
}
