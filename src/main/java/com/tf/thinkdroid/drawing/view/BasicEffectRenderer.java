package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.effects.EffectRenderer;

/**
 * The effect renderer used when the image-effects library is not there: the shape is drawn
 * directly, with its outer shadow drawn as a shifted copy of its outline (see
 * ShapeDrawer.drawShapeContent); bitmap effects are left out.
 */
public final class BasicEffectRenderer extends EffectRenderer {

  public BasicEffectRenderer(ShapeDrawer shapeDrawer) {
    super(shapeDrawer);
  }

  @Override
  public void drawShape(Canvas canvas, IShape shape, Rect clipBounds, RectF shapeRect, float zoomRatio) {
    shapeDrawer.drawShapeContent(canvas, shape, clipBounds, shapeRect, zoomRatio, true);
  }
}
