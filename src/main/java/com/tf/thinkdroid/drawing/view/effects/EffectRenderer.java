package com.tf.thinkdroid.drawing.view.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;

/**
 * Draws a shape together with its effects (shadows, glow, soft edges, reflection). The canvas
 * origin is the shape's top left corner; the shape itself is drawn by its ShapeDrawer.
 */
public abstract class EffectRenderer {

  protected final ShapeDrawer shapeDrawer;

  protected EffectRenderer(ShapeDrawer shapeDrawer) {
    this.shapeDrawer = shapeDrawer;
  }

  public final void draw(Canvas canvas, IShape shape, Rect clipBounds, RectF shapeRect, float zoomRatio) {
    drawShape(canvas, shape, clipBounds, shapeRect, zoomRatio);
  }

  public abstract void drawShape(Canvas canvas, IShape shape, Rect clipBounds, RectF shapeRect, float zoomRatio);
}
