/*
 * Maps points, rectangles and paths from a source coordinate rectangle (by default 0 to 21600 on
 * both axes) into target bounds. Each value is offset from the source origin, scaled by the ratio
 * of target size to source size, and moved by the target origin. mapX and mapY do the arithmetic
 * and mapPoint pairs them; mapRectangle and mapPath build on mapPoint. Equality and hashing depend
 * only on the source rectangle.
 */
package com.tf.drawing;

import com.tf.common.util.PathFactory;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class CoordinateSpace implements Serializable {

  private static final long serialVersionUID = -1621805924837572449L;

  public final static CoordinateSpace DEFAULT_SPACE =
      new CoordinateSpace(0, 0, 21600, 21600);

  public Rectangle2D.Double space = new Rectangle2D.Double();

  private static ThreadLocal SCRATCH_BUFFER = new ThreadLocal();

  public CoordinateSpace() {
  }

  /**
   * The third and fourth arguments are right and bottom edges, not sizes: (10, 20, 110, 220) gives
   * width 100 and height 200.
   */
  public CoordinateSpace(double x, double y, double w, double h) {
    this(new Rectangle2D.Double(x, y, w - x, h - y));
  }

  public CoordinateSpace(Rectangle2D r) {
    this();
    space.setRect(r);

  }

  public final double getRight() {
    return space.x + space.width;
  }

  public final double getBottom() {
    return space.y + space.height;
  }

  /**
   * Example with the default space: srcX 10800 mapped into x 100, w 200 gives 10800 / 21600 × 200
   * + 100 = 200.
   */
  public final double mapX(double srcX, double x, double w) {
    double converted = scaleX(srcX - space.x, w);
    return converted + x;
  }

  public final double mapY(double srcY, double y, double h) {
    double converted = scaleY(srcY - space.y, h);
    return converted + y;
  }

  public final double scaleX(double value, double targetW) {
    // A zero-width source maps a zero offset to 0 rather than dividing 0 by 0 into NaN.
    if (space.width == 0 && value == 0)
      return 0;

    double converted = value / space.width;
    converted *= targetW;

    return converted;
  }

  private double scaleY(double value, double targetH) {
    if (space.height == 0 && value == 0)
      return 0;

    double converted = value / space.height;
    converted *= targetH;

    return converted;
  }

  public final Point2D mapPoint(double x, double y,
      Rectangle2D bounds) {

    double xx = mapX(x, bounds.getX(), bounds.getWidth());
    double yy = mapY(y, bounds.getY(), bounds.getHeight());

    return new Point2D.Double(xx, yy);
  }

  /**
   * The origin is mapped with its offset, but width and height are only scaled, since sizes don't
   * depend on the source origin. Each result is rounded to the nearest int.
   */
  public final Rectangle mapRectangle(Rectangle r, Rectangle bounds) {
    Point2D pos = mapPoint(r.x, r.y, bounds);

    double srcW = r.width;
    double srcH = r.height;

    double targetW = scaleX(srcW, bounds.getWidth());
    double targetH = scaleY(srcH, bounds.getHeight());

    return new Rectangle((int) Math.round(pos.getX()), (int) Math.round(pos.getY()),
        (int) Math.round(targetW), (int) Math.round(targetH));
  }

  public final GeneralPath mapPath(Shape shape,
      Rectangle2D bounds) {
    GeneralPath converted = PathFactory.create();
    PathIterator iterator = shape.getPathIterator(null);
    // One six-double array per thread is reused, because currentSegment writes up to three
    // coordinate pairs. No two threads share it.
    double[] coords = (double[]) SCRATCH_BUFFER.get();
    if (coords == null) {
      SCRATCH_BUFFER.set(new double[6]);
      coords = (double[]) SCRATCH_BUFFER.get();
    }

    while (!iterator.isDone()) {
      switch (iterator.currentSegment(coords)) {
        case 4: // close
          converted.closePath();
          break;

        case 3: // cubic curve
          Point2D pos0 = mapPoint(coords[0], coords[1], bounds);
          Point2D pos1 = mapPoint(coords[2], coords[3], bounds);
          Point2D pos2 = mapPoint(coords[4], coords[5], bounds);
          // Mapped points are narrowed to float for the path.
          converted.curveTo((float) pos0.getX(), (float) pos0.getY(),
              (float) pos1.getX(), (float) pos1.getY(),
              (float) pos2.getX(), (float) pos2.getY());
          break;

        case 2: // quadratic curve
          pos0 = mapPoint(coords[0], coords[1], bounds);
          pos1 = mapPoint(coords[2], coords[3], bounds);
          converted.quadTo((float) pos0.getX(), (float) pos0.getY(),
              (float) pos1.getX(), (float) pos1.getY());
          break;

        case 1: // line
          pos0 = mapPoint(coords[0], coords[1], bounds);
          converted.lineTo((float) pos0.getX(), (float) pos0.getY());
          break;

        case 0: // move
          pos0 = mapPoint(coords[0], coords[1], bounds);
          converted.moveTo((float) pos0.getX(), (float) pos0.getY());
          break;
        default:
          break;
      }

      // next() must run for every segment, including close, or the loop would not end.
      iterator.next();
    }
    return converted;
  }

  @Override
  public boolean equals(Object obj) {
    boolean ret = false;
    // Only the source rectangle is compared, which matches hashCode.
    if (obj instanceof CoordinateSpace) {
      CoordinateSpace tgt = (CoordinateSpace) obj;
      ret = this.space.equals(tgt.space);
    }
    return ret;
  }

  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + ((space == null) ? 0 : space.hashCode());
    return result;
  }

  @Override
  public String toString() {
    return space.toString();
  }
}
