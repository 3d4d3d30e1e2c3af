/*
 * Wraps a Replay2dFrame created at a fixed size from a path and exposes its Picture, which is null
 * until loadPicture runs.
 */
package com.tf.thinkdroid.show.view;

import android.graphics.Picture;

import com.seltatec.android.replay2d.Replay2dFactory;
import com.seltatec.android.replay2d.Replay2dFrame;

import java.awt.Dimension;

public final class PictureHolder
{
  protected Dimension size;
  public Replay2dFrame frame;

  public PictureHolder()
  {
  }

  public PictureHolder(Dimension size)
  {
    this.size = size;
    this.frame = null;
  }

  public final Picture getPicture()
  {
    return (this.frame != null) ? this.frame.picture : null;
  }

  public final void loadPicture(String path)
  {
    // Needs the size from the Dimension constructor; the no-argument constructor leaves it null.
    this.frame = Replay2dFactory.create(path, this.size.width, this.size.height);
  }

  public final void release()
  {
    if (this.frame != null) {
      this.frame.recycle();
    }
  }
}
