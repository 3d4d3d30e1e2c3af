/*
 * On every touch, invalidates the activity's view with a fixed id so that it is redrawn, and
 * returns false so the touch is not consumed and the touched view still handles it.
 */
package com.tf.thinkdroid.show.view;

import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.show.ShowEditorActivity;

public final class MainViewTouchListener
  implements View.OnTouchListener
{
  final ShowEditorActivity activity;

  public MainViewTouchListener(ShowEditorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    View canvasView = activity.findViewById(2131493022);
    if (canvasView != null) {
      canvasView.invalidate();
    }
    return false;
  }
}
