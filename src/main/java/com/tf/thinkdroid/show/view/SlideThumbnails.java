package com.tf.thinkdroid.show.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;

/**
 * 문서의 특정 파트를 대표하는 Thumbnail 들을 추출하는 static method 들을 제공한다.<br>
 */
public final class SlideThumbnails {
  /**
   * 슬라이드 하나에 대해서 실제 서비스에 맞는 (width, height)의 축소판을 생성한다.<br>
   * 
   * @param renderer renderer
   * @param slide 축소판을 추출할 대상 슬라이드
   * @param storedWidth 축소판을 추출할 width
   * @param storedHeight 축소판을 추출할 height
   * @param config bitmap config
   * @return 주어진 사이즈의 축소판. 어떤 이유(no system resources, etc)로 추출하지 못한 경우는 {@code null}
   */
  public static final Bitmap createThumbnail(SlideImageRenderer renderer, Slide slide, int storedWidth, int storedHeight, Bitmap.Config config) {
    Bitmap androidBitmap = null;
    int destWidth = 0, destHeight = 0;

    // initialize destination width, height.
    float slideWidth, slideHeight;
    if (slide != null && storedWidth > 0 && storedHeight > 0) {
      Dimension paperSize = slide.getPaperSize();

      slideWidth = ShowUtils.scaleDimension(paperSize.width);
      slideHeight = ShowUtils.scaleDimension(paperSize.height);

      // get dest width, height
      float scale;
      // Fits the longer requested side and keeps the slide's aspect ratio, so the other side may
      // differ from the request; e.g. a 720x540 slide for 200x100 gives scale 0.278 and 200x150.
      if (storedWidth > storedHeight) {
        // fit destination width
        scale = storedWidth / slideWidth;
      } 
      else {
        // fit destination height
        scale = storedHeight / slideHeight;
      }
      destWidth = Math.round(slideWidth * scale);
      destHeight = Math.round(scale * slideHeight);

      // create bitmap to create thumbnail
      try {
        androidBitmap = Bitmap.createBitmap(destWidth, destHeight, config);
      }
      catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    } 
    else {
      // Leaves the bitmap null, so the method returns null for a missing slide or a non-positive
      // size.
      slideWidth = slideHeight = 0;
    }

    if (androidBitmap != null) {
      // draw whole slide
      Canvas c = new Canvas(androidBitmap);
      c.save();

      // Maps slide units onto the rounded bitmap size, so the whole slide fills the bitmap
      // exactly.
      float scaleX = destWidth / slideWidth;
      float scaleY = destHeight / slideHeight;
      c.scale(scaleX, scaleY);
      try {
        renderer.drawSlide(c, slide, false);
      } 
      catch (Exception e) {
        e.printStackTrace();
      }
      c.restore();
    }
    return androidBitmap;
  }

  /** 
   * You can request to render a thumbnail using this method.
   * 
   * @param renderer renderer
   * @param slide 축소판을 추출할 대상 슬라이드
   * @param storedWidth 축소판을 추출할 width
   * @param storedHeight 축소판을 추출할 height
   * @param config bitmap config
   * @return thumbnail, or {@code null} if it could not be created
   */
  public static final Bitmap renderThumbnail(SlideImageRenderer renderer, Slide slide, int storedWidth, int storedHeight, Bitmap.Config config) {
    Bitmap androidBitmap = null;
    int destWidth = 0, destHeight = 0;

    // initialize destination width, height.
    float slideWidth, slideHeight;
    if (slide != null && storedWidth > 0 && storedHeight > 0) {
      Dimension paperSize = slide.getPaperSize();

      slideWidth = ShowUtils.scaleDimension(paperSize.width);
      slideHeight = ShowUtils.scaleDimension(paperSize.height);

      // get dest width, height
      float scale;
      // Fits the longer requested side and keeps the slide's aspect ratio; e.g. a 720x540 slide
      // for 100x200 gives scale 0.370 and 267x200.
      if (storedWidth > storedHeight) {
        // fit destination width
        scale = storedWidth / slideWidth;
      } 
      else {
        // fit destination height
        scale = storedHeight / slideHeight;
      }
      destWidth = Math.round(slideWidth * scale);
      destHeight = Math.round(scale * slideHeight);

      // create bitmap to create thumbnail
      try {
        androidBitmap = Bitmap.createBitmap(destWidth, destHeight, config);
      }
      catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    } 
    else {
      slideWidth = slideHeight = 0;
    }

    if (androidBitmap != null) {
      // draw whole slide
      Canvas c = new Canvas(androidBitmap);
      c.save();

      // Maps slide units onto the rounded bitmap size, so the whole slide fills the bitmap
      // exactly.
      float scaleX = destWidth / slideWidth;
      float scaleY = destHeight / slideHeight;
      c.scale(scaleX, scaleY);
      try {
        renderer.drawSlide(c, slide, false);
      } 
      catch (Exception e) {
        e.printStackTrace();
      }
      c.restore();
    }
    return androidBitmap;
  }

  /**
   * Always renders at 493x385 ARGB_8888; the width and height passed in, and context, are not
   * used.
   */
  public static final Bitmap createDefaultThumbnail(Context context, SlideImageRenderer renderer, Slide slide, int width, int height) {
    // the requested size is ignored; a fixed size is used
    width = 493;
    height = 385;
    return SlideThumbnails.createThumbnail(renderer, slide, width, height, Bitmap.Config.ARGB_8888);
  }
}
