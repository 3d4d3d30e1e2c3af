package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;

/**
 * Draws one shape of the drawing model on an Android canvas.
 */
public interface ShapeDrawer2 {

  /** Draws the shape into the given pixel rectangle. */
  void draw(Canvas canvas, Rect viewInfo);

  /** Draws the shape sized by viewInfo at the position of shapeBound. */
  void draw(Canvas canvas, Rect viewInfo, RectF shapeBound);

  /**
   * Same as {@link #draw(Canvas, Rect, RectF)}; drawingPartRatio is the number of points per
   * canvas unit, by which line widths are divided.
   */
  void draw(Canvas canvas, Rect viewInfo, RectF shapeBound, float drawingPartRatio);

  void setCancelInfo(CancelableRenderer cancelInfo);

  void setShapeTextRenderer(ShapeTextRenderer renderer);
}
