package com.seltatec.android.replay2d;

import android.graphics.Bitmap;
import android.graphics.Picture;

import java.util.ArrayList;
import java.util.List;

/**
 * One recorded frame: a picture of drawing commands and the bitmaps and pixel arrays it draws,
 * which the frame keeps alive until it is recycled.
 */
public class Replay2dFrame {

  public Picture picture;
  private final List<Object> bitmaps = new ArrayList<Object>();

  public Replay2dFrame(Picture picture) {
    this.picture = picture;
  }

  /** Keeps a bitmap the picture draws. */
  public void attachBitmap(Bitmap bitmap) {
    if (bitmap != null && !bitmaps.contains(bitmap)) {
      bitmaps.add(bitmap);
    }
  }

  /** Keeps a pixel array the picture draws. */
  public void attachBitmap(int[] colors) {
    if (colors != null) {
      bitmaps.add(colors);
    }
  }

  /** Frees the bitmaps of the frame. */
  public void recycle() {
    for (Object o : bitmaps) {
      if (o instanceof Bitmap) {
        ((Bitmap) o).recycle();
      }
    }
    bitmaps.clear();
  }

  @Override
  public String toString() {
    return "Replay2dFrame[" + bitmaps.size() + " bitmaps]";
  }
}
