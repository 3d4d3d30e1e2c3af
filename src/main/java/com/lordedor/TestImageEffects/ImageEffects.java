/*
 * Applies soft edge, inner and outer shadow, glow, reflection and bevel effects to Android
 * bitmaps. Each effect copies the bitmap's pixels into an int array, hands it to a native routine
 * and builds a new ARGB_8888 bitmap from the output. Effect sizes arrive in EMU and become device
 * pixels through CSS2UnitValue twips, the average screen dpi and, for keyed effects, the key's
 * current-to-base scale ratio. Glow and outer shadow first ask native size functions how large the
 * output must be, then draw the source onto it with a Canvas and write placement back into the
 * ShapeBitmapKey. Each apply method catches every Throwable, including a missing native method,
 * and then returns the input bitmap.
 */
package com.lordedor.TestImageEffects;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tf.common.util.NativeLibrary;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.drawing.image.ShapeBitmapKey;

import java.awt.Color;

public class ImageEffects {
  /**
   * Three states for the load result: null until the first loadNativeLibrary call, then true or
   * false; volatile so other threads see the value once it is written.
   */
  private volatile static Boolean sNativeLoaded;

  public ImageEffects() {
    // Every bitmap the apply methods create uses this 32-bit ARGB format, which matches the
    // one-int-per-pixel arrays the native routines fill.
    config = Bitmap.Config.ARGB_8888;
  }

  /**
   * Tries the native load only while no result is cached; a failure is logged and cached as false,
   * so later calls return false without retrying.
   */
  public static boolean loadNativeLibrary() {
    if (sNativeLoaded == null) {
      synchronized (ImageEffects.class) {
        try {
          NativeLibrary.loadAuxLibraryOrRetry("hncimageEffects", Boolean.valueOf(true));
          sNativeLoaded = Boolean.valueOf(true);
        } catch (Throwable t) {
          t.printStackTrace();
          sNativeLoaded = Boolean.valueOf(false);
        }
      }
    }
    return sNativeLoaded.booleanValue();
  }

  public final Bitmap applySoftEdge(Bitmap bitmap, ShapeBitmapKey key) {
    Bitmap result;
    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      // Ratio of the current zoom to the zoom the key was built at; current 2 over base 1 doubles
      // the radius.
      float scale = key.currentScale / key.baseScale;
      // the native call works on the pixel array in place
      SoftEdge(pixels, width, height, (CSS2UnitValue.toTwips((new StringBuilder()).append(key.softEdgeRadius).toString(), Unit.emu) * DisplayMetricsConfig.averageDpi / 1440F) * scale, 1.0F, 1.0F);
      result = Bitmap.createBitmap(width, height, config);
      result.setPixels(pixels, 0, width, 0, 0, width, height);
    } catch (Throwable t) {
      t.printStackTrace();
      // On any failure, including a native library that never loaded, the caller gets its own
      // bitmap back unchanged.
      result = bitmap;
    }
    return result;
  }

  public final Bitmap applyInnerShadow(Bitmap bitmap, float direction, long blurRadius, long distance, Color color) {
    Bitmap result;
    try {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      // Unlike soft edge and glow, blur and distance here get only the twips-to-pixels conversion,
      // with no zoom ratio applied.
      float blurPixels = (CSS2UnitValue.toTwips((new StringBuilder()).append(blurRadius).toString(), Unit.emu) * DisplayMetricsConfig.averageDpi) / 1440F;
      float distancePixels = (CSS2UnitValue.toTwips((new StringBuilder()).append(distance).toString(), Unit.emu) * DisplayMetricsConfig.averageDpi) / 1440F;
      // the native call works on the pixel array in place
      InnerShadow(pixels, width, height, (byte)color.getAlpha(), (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), blurPixels, direction, distancePixels, 1.0F, 1.0F);
      result = Bitmap.createBitmap(width, height, config);
      result.setPixels(pixels, 0, width, 0, 0, width, height);
    } catch (Throwable t) {
      t.printStackTrace();
      result = bitmap;
    }
    return result;
  }

  public final Bitmap applyGlow(Bitmap bitmap, ShapeBitmapKey key, boolean useDpi) {
    try {
      Color color = key.glowColor;
      float radius = key.glowRadius;
      float scale = key.currentScale / key.baseScale;
      float radiusTwips = CSS2UnitValue.toTwips((new StringBuilder()).append(radius).toString(), Unit.emu);

      float glowSize;
      // With useDpi the twips radius becomes pixels, dpi over 1440 per inch; without it the twips
      // value itself is scaled, so 1440 twips at scale 1 gives 1440 rather than 160 at 160 dpi.
      if (useDpi)
        glowSize = (DisplayMetricsConfig.averageDpi * radiusTwips) / 1440F * scale;
      else
        glowSize = radiusTwips * scale;

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];

      // Both size queries must run before Glow, because the destination array and result bitmap
      // are sized from them to hold a glow wider than the source.
      int glowWidth = GetGlowWidth(0, 0, width, height, glowSize);
      int glowHeight = GetGlowHeight(0, 0, width, height, glowSize);

      Bitmap result = Bitmap.createBitmap(glowWidth, glowHeight, config);
      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      int glowPixels[] = new int[glowWidth * glowHeight];
      // Glow fills glowPixels with the glow alone, and the first two returned ints are taken as
      // its x and y offsets; the source is added only by the canvas draw below.
      int offsets[] = Glow(glowPixels, pixels, width, height, (byte)color.getAlpha(), (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), glowSize, 0, 0, width, height, 1.0F, 1.0F);
      result.setPixels(glowPixels, 0, glowWidth, 0, 0, glowWidth, glowHeight);

      // draw the source over the glow, shifted by the glow's origin
      Canvas canvas = new Canvas(result);
      canvas.drawBitmap(bitmap, -1 * offsets[0], -1 * offsets[1], null);

      // Only the vertical offset is recorded on the key, negated; the horizontal one is not kept.
      key.glowOffsetY = -1 * offsets[1];
      // The bitmap is replaced only after every step has succeeded, so a failure anywhere above
      // returns the original input.
      bitmap = result;
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return bitmap;
  }

  public final Bitmap applyOuterShadow(Bitmap bitmap, ShapeBitmapKey key, int n)
  {
    try
    {
      Color color = key.shadowColor;
      int alignment = key.shadowAlignment;
      // Blur is converted to points rather than twips and then pixels as distance is, and it is
      // not zoom-scaled.
      float blurRadius = CSS2UnitValue.toPoints((new StringBuilder()).append((float)key.shadowBlurRadius).toString(), Unit.emu);
      float scale = key.currentScale / key.baseScale;
      float direction = (float)key.shadowDirection;
      float distance = CSS2UnitValue.toTwips((new StringBuilder()).append(key.shadowDistance).toString(), Unit.emu);

      distance = (DisplayMetricsConfig.averageDpi * distance) / 1440F * scale;
      // Distance is converted to pixels and zoom-scaled, then lengthened by one pixel before the
      // native call.
      distance += 1.0F;
      float scaleX = (float)key.shadowScaleX;
      float scaleY = (float)key.shadowScaleY;
      float skewX = (float)key.shadowSkewX;
      float skewY = (float)key.shadowSkewY;

      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];

      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      // Shadow size depends on scale, skew and blur but not on distance or direction; placement
      // comes back separately from OuterShadow.
      int shadowWidth = GetOuterShadowWidth(width, height, scaleX, scaleY, skewX, skewY, blurRadius, 1.0F, 1.0F);
      int shadowHeight = GetOuterShadowHeight(width, height, scaleX, scaleY, skewX, skewY, blurRadius, 1.0F, 1.0F);
      int shadowPixels[] = new int[shadowWidth * shadowHeight];
      int offsets[] = OuterShadow(shadowPixels, pixels, width, height, (byte)color.getAlpha(), (byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), blurRadius, direction, distance, alignment, scaleX, scaleY, skewX, skewY, false, 0, 0, width, height, 1.0F, 1.0F);

      // extra space needed around the source so that the shadow fits
      int right = 0;
      int bottom = 0;
      // Take width 100, offsets[0] -5 and shadowWidth 110: the negative offset adds 5, then
      // -5+110=105 exceeds 100 and adds 5 more, so right is 10 and totalWidth 110. With offsets[0]
      // 8 and shadowWidth 104, only the second test fires and right is 12.
      if (offsets[0] < 0)
        right = 0 + offsets[0] * -1;
      else
      if (offsets[0] > width)
        right = offsets[0] - width + 0;
      if (offsets[1] < 0)
        bottom = 0 + offsets[1] * -1;
      else
      if (offsets[1] > height)
        bottom = offsets[1] - height + 0;

      if (offsets[0] + shadowWidth > width)
        right = right + offsets[0] + shadowWidth - width;
      if (offsets[1] + shadowHeight > height)
        bottom = bottom + offsets[1] + shadowHeight - height;

      int totalWidth = right + width;
      int totalHeight = bottom + height;

      Bitmap shadow = Bitmap.createBitmap(shadowWidth, shadowHeight, config);
      shadow.setPixels(shadowPixels, 0, shadowWidth, 0, 0, shadowWidth, shadowHeight);
      Bitmap result = Bitmap.createBitmap(totalWidth, totalHeight, config);
      Canvas canvas = new Canvas();
      canvas.setBitmap(result);
      canvas.save();
      int x = 0;
      int y = 0;
      // Pass-through content keeps the shadow at the origin; otherwise a positive offset places it
      // there less n, while a negative offset leaves it at 0 because the source is shifted
      // instead.
      if (!key.mIsContentPassThrough)
      {
          if (offsets[0] > 0)
              x = offsets[0] - n;

          if (offsets[1] > 0)
              y = offsets[1] - n;
      }

      canvas.drawBitmap(shadow, x, y, null);

      x = 0;
      y = 0;
      // The source moves right and down by any negative offset, so a shadow lying above or left of
      // it stays on the canvas.
      if (offsets[0] < 0)
          x = offsets[0] * -1;

      if (offsets[1] < 0)
          y = offsets[1] * -1;

      canvas.drawBitmap(bitmap, x, y, null);
      canvas.restore();

      // Records the source's final position in the enlarged bitmap on the key.
      key.mDestPointX = x;
      key.mDestPointY = y;

      // Freed once drawn, since its pixels are now in result.
      shadow.recycle();
      bitmap = result;
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    return bitmap;
  }

  public final Bitmap applyReflection(Bitmap bitmap, float blurRadius, float direction, float distance, int alignment, float startAlpha, float startPosition, float endAlpha, float endPosition, float fadeDirection, 
      float skewX, float skewY)
  {
    Bitmap result;
    try
    {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];

      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      // The distance and blur parameters are overwritten with their pixel values, with no zoom
      // scaling.
      distance = (CSS2UnitValue.toTwips((new StringBuilder()).append(distance).toString(), Unit.emu) * DisplayMetricsConfig.averageDpi) / 1440F;
      blurRadius = (CSS2UnitValue.toTwips((new StringBuilder()).append(blurRadius).toString(), Unit.emu) * DisplayMetricsConfig.averageDpi) / 1440F;
      // A non-positive end position skips the native work and returns a new blank bitmap; a value
      // above 1 is clamped, so 1.5 acts as 1.
      if (endPosition <= 0.0F)
      {
        result = Bitmap.createBitmap(1, width, config);
      } else
      {
        if (endPosition > 1.0F)
          endPosition = 1.0F;
        // The fixed scales 1 and -1 go to both the height query and Reflection, so both use the
        // same output size; the result holds only the reflection, width by reflectionHeight,
        // without the source.
        int reflectionHeight = GetReflectionHeight(width, height, endPosition, 1.0F, -1F, skewX, skewY, blurRadius, 1.0F, 1.0F);
        result = Bitmap.createBitmap(width, reflectionHeight, config);
        int reflectionPixels[] = new int[width * reflectionHeight];
        Reflection(reflectionPixels, pixels, width, height, blurRadius, direction, distance, alignment, startAlpha, startPosition, endAlpha, endPosition, fadeDirection, 1.0F, -1F, skewX, skewY, false, 0, 0, width, height, 1.0F, 1.0F);
        result.setPixels(reflectionPixels, 0, width, 0, 0, width, reflectionHeight);
      }
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      result = bitmap;
    }
    return result;
  }

  public final Bitmap applyBevel(Bitmap bitmap, float bevelWidth, float bevelHeight, int bevelType)
  {
    Bitmap result;
    try
    {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      int pixels[] = new int[width * height];

      bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
      result = Bitmap.createBitmap(width, height, config);
      // the native call works on the pixel array in place
      Bevel(pixels, width, height, bevelType, 3F, 3F);
      result.setPixels(pixels, 0, width, 0, 0, width, height);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      result = bitmap;
    }
    return result;
  }


  public native int[] Bevel(int pixels[], int width, int height, int bevelType, float bevelWidth, float bevelHeight);

  /**
   * Glow writes into a buffer sized from these two queries, so they must be given the same bounds
   * and radius as the Glow call.
   */
  public native int GetGlowHeight(int x, int y, int width, int height, float radius);

  public native int GetGlowWidth(int x, int y, int width, int height, float radius);

  public native int GetOuterShadowHeight(int width, int height, float scaleX, float scaleY, float skewX, float skewY, float blurRadius, float zoomX, float zoomY);

  public native int GetOuterShadowWidth(int width, int height, float scaleX, float scaleY, float skewX, float skewY, float blurRadius, float zoomX, float zoomY);

  public native int GetReflectionHeight(int width, int height, float endPosition, float scaleX, float scaleY, float skewX, float skewY, float blurRadius, float zoomX, float zoomY);

  /**
   * Callers read the first two returned ints as x and y offsets of the output relative to the
   * source, and do the same with OuterShadow's result.
   */
  public native int[] Glow(int dest[], int src[], int width, int height, byte channel0, byte channel1, byte channel2, byte channel3, float radius, 
      int x, int y, int boundsWidth, int boundsHeight, float zoomX, float zoomY);

  public native int[] InnerShadow(int pixels[], int width, int height, byte channel0, byte channel1, byte channel2, byte channel3, float blurRadius, float direction, float distance, 
      float zoomX, float zoomY);

  public native int[] OuterShadow(int dest[], int src[], int width, int height, byte channel0, byte channel1, byte channel2, byte channel3, float blurRadius, float direction, 
      float distance, int alignment, float scaleX, float scaleY, float skewX, float skewY, boolean rotateWithShape, int x, int y, int boundsWidth, int boundsHeight, float zoomX, 
      float zoomY);

  public native int[] Reflection(int dest[], int src[], int width, int height, float blurRadius, float direction, float distance, int alignment, float startAlpha, float startPosition, float endAlpha, 
      float endPosition, float fadeDirection, float scaleX, float scaleY, float skewX, float skewY, boolean rotateWithShape, int x, int y, int boundsWidth, int boundsHeight, float zoomX, 
      float zoomY);

  public native int[] SoftEdge(int pixels[], int width, int height, float radius, float zoomX, float zoomY);

  private android.graphics.Bitmap.Config config;
}
