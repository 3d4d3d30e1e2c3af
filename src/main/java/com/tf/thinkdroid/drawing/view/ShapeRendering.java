package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.drawing.IShape;

/**
 * Shading drawn over the fill of the preset shapes that look solid: the top face of a cube is
 * lightened and its side darkened, the edges of a bevel are lightened at the top and left and
 * darkened at the bottom and right. The depth is the shape's first adjust value in 21600ths of
 * the shorter side.
 */
public enum ShapeRendering {

  CUBE(16, 5400), BEVEL(84, 2700);

  private static final int LIGHT = 0x66FFFFFF;
  private static final int DARK = 0x66000000;

  private final int shapeType;
  private final int defaultDepth;

  ShapeRendering(int shapeType, int defaultDepth) {
    this.shapeType = shapeType;
    this.defaultDepth = defaultDepth;
  }

  /** The shading of the shape type, or null when the type has none. */
  public static ShapeRendering forShapeType(int shapeType) {
    for (ShapeRendering r : values()) {
      if (r.shapeType == shapeType) {
        return r;
      }
    }
    return null;
  }

  /** Draws the shading over the w x h frame of the shape. */
  public void apply(Canvas canvas, IShape shape, float w, float h) {
    int adjust = shape.getAdjustValue(0);
    float d = Math.min(w, h) * (adjust > 0 && adjust < 21600 ? adjust : defaultDepth) / 21600f;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    if (this == CUBE) {
      // top face: from the top edge down to the front face, which is d lower and d to the left
      paint.setColor(LIGHT);
      canvas.drawPath(quad(d, 0, w, 0, w - d, d, 0, d), paint);
      paint.setColor(DARK);
      canvas.drawPath(quad(w - d, d, w, 0, w, h - d, w - d, h), paint);
    } else {
      paint.setColor(LIGHT);
      canvas.drawPath(quad(0, 0, w, 0, w - d, d, d, d), paint);
      canvas.drawPath(quad(0, 0, d, d, d, h - d, 0, h), paint);
      paint.setColor(DARK);
      canvas.drawPath(quad(0, h, d, h - d, w - d, h - d, w, h), paint);
      canvas.drawPath(quad(w, 0, w, h, w - d, h - d, w - d, d), paint);
    }
  }

  private static Path quad(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
    Path p = new Path();
    p.moveTo(x0, y0);
    p.lineTo(x1, y1);
    p.lineTo(x2, y2);
    p.lineTo(x3, y3);
    p.close();
    return p;
  }
}
