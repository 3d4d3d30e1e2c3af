/*
 * Defers size-change handling by posting a Runnable to the activity's handler; that constructor
 * takes the new size before the old, the reverse of this callback.
 */
package com.tf.thinkdroid.show.view;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.widget.OnSizeChangeListener;

public final class EditorLayoutHelper$3
  implements OnSizeChangeListener
{
  final ShowEditorActivity activity;

  public EditorLayoutHelper$3(ShowEditorActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onSizeChanged(int oldSize, int newSize)
  {
    activity.postToHandler(new EditorLayoutHelper$3$1(this, newSize, oldSize));
  }
}
