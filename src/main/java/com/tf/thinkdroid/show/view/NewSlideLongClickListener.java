/*
 * On a long click, shows a fixed string resource as popup text at the clicked view, and returns
 * true so the long click counts as handled.
 */
package com.tf.thinkdroid.show.view;

import android.view.View;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class NewSlideLongClickListener
  implements View.OnLongClickListener
{
  @Override
  public final boolean onLongClick(View v)
  {
    String str = activity.getResources().getString(2131166419);
    activity.showPopupText(str, v, true);
    return true;
  }

	public NewSlideLongClickListener(ShowEditorActivity activity) {
		this.activity = activity;
	}

	final ShowEditorActivity activity;
}
