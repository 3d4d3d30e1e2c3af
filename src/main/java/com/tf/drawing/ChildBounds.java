/*
 * Places a child shape as fractions of its parent's rectangle, held in a RatioBounds, and turns
 * those fractions into int or double rectangles.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

public class ChildBounds implements ShapeBounds, ShapeRectBounds, Serializable {

  private static final long serialVersionUID = -3647341226476096622L;

  public RatioBounds ratioBounds;

  public ChildBounds(RatioBounds ratioBounds) {
    this.ratioBounds = ratioBounds;
  }

  public final Rectangle toRectangle(Rectangle r) {
    return mapToRectangle(r);
  }

  public final Rectangle mapToRectangle(Rectangle r) {
    return ratioBounds.mapToRectangle(r);
  }

  @Override
  public final Rectangle getRectangle(IShape shape) {
    // Recurses through the parent's bounds. The shape must be a child whose container's bounds can
    // give a rectangle, or this throws.
    if (!shape.isChild()) {
      throw new IllegalStateException("shape is not child!!!");
    }
    IShape parent = (IShape) (shape.getContainer());
    ShapeBounds parentBounds = parent.getBounds();
    if (!(parentBounds instanceof ShapeRectBounds)) {
      throw new UnsupportedOperationException(
          "This method support only RectConvertible bounds");
    }

    Rectangle ret =
        mapToRectangle(((ShapeRectBounds) parentBounds).getRectangle(parent));
    return ret;
  }

  public final Rectangle2D mapToRectangle2D(Rectangle2D r) {
    double x = ratioBounds.left;
    double y = ratioBounds.top;
    double w = ratioBounds.right - ratioBounds.left;
    double h = ratioBounds.bottom - ratioBounds.top;

    // Example: ratios left 0.25, top 0.5, right 0.75, bottom 1 applied to (100, 200, 400×100) give
    // (200, 250, 200×50).
    x = r.getX() + r.getWidth() * x;
    y = r.getY() + r.getHeight() * y;
    w = r.getWidth() * w;
    h = r.getHeight() * h;

    // Reversed ratios give a negative size, so the origin moves back and the size is flipped. With
    // left 0.75 and right 0.25 in the same rectangle, this yields x 200 and width 200.
    if (w < 0) {
      x += w;
      w = -w;
    }
    if (h < 0) {
      y += h;
      h = -h;
    }

    return new Rectangle2D.Double(x, y, w, h);
  }

  @Override
  public Object clone() {
    return new ChildBounds((RatioBounds) ratioBounds.clone());
  }

  @Override
  public String toString() {
    return ratioBounds.toString();
  }
}
