/*
 * Builds a tiny device-independent bitmap in memory and checks that the image manager decodes it
 * to a bitmap with the colours its colour table gives.
 */
package com.tf.thinkdroid.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.RoBinary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pictures of documents decoded by the image manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

  /**
   * Writes v little-endian over len bytes: for v = 40 and len = 4 it stores 0x28, 0, 0, 0, each
   * cast keeping the low eight bits of the shifted value.
   */
  private static void le(byte[] b, int off, int v, int len) {
    for (int i = 0; i < len; i++) {
      b[off + i] = (byte) (v >> (8 * i));
    }
  }

  @Test
  public void deviceIndependentBitmapWithItsColourTableIsDecoded() {
    // a 2 x 1 DIB of 8 bits per pixel with a table of two colours: red, then blue
    byte[] dib = new byte[40 + 2 * 4 + 4];
    // The header's size, width, height, planes and bits per pixel, then the count of colours in
    // the table at offset 32.
    le(dib, 0, 40, 4);
    le(dib, 4, 2, 4);
    le(dib, 8, 1, 4);
    le(dib, 12, 1, 2);
    le(dib, 14, 8, 2);
    le(dib, 32, 2, 4);
    le(dib, 40, 0x00FF0000, 4); // blue green red reserved: red
    le(dib, 44, 0x000000FF, 4); // blue
    // One row of two one-byte indexes, padded to four bytes; index 0 picks red and index 1 picks
    // blue.
    dib[48] = 0;
    dib[49] = 1;
    TFPicture picture = new TFPicture(RoBinary.ofBytes(dib), 6);

    Drawable d = new ImageManager(4, -1, -1, -1).getDrawable(picture, null);

    assertTrue(String.valueOf(d), d instanceof BitmapDrawable);
    Bitmap bm = ((BitmapDrawable) d).getBitmap();
    assertEquals(2, bm.getWidth());
    assertEquals(Color.RED, bm.getPixel(0, 0));
    assertEquals(Color.BLUE, bm.getPixel(1, 0));
  }
}
