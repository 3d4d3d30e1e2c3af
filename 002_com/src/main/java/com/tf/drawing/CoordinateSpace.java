package com.tf.drawing;

import com.tf.common.util.PathFactory;
import java.awt.Rectangle;
import java.awt.i;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Rectangle2D$Double;
import java.awt.geom.e;
import java.awt.geom.h;
import java.awt.geom.n;
import java.awt.geom.o;
import java.awt.geom.p;
import java.io.Serializable;

/**
 * Maps values from this logical space, such as the 21600 by 21600 grid by default, into a target
 * rectangle.
 */
public class CoordinateSpace implements Serializable {

  private static final long serialVersionUID = -1621805924837572449L;

  public final static CoordinateSpace DEFAULT_SPACE =
      new CoordinateSpace(0, 0, 21600, 21600);

  public Rectangle2D$Double space = new Rectangle2D$Double();

  /**
   * One six-double coordinate buffer per thread, reused by mapPath so no array is made per path
   * segment.
   */
  private static ThreadLocal SCRATCH_BUFFER = new ThreadLocal();

  public CoordinateSpace() {
  }

  /**
   * The last two arguments are the right and bottom edges, not width and height: (0, 0, 21600,
   * 21600) gives width 21600.
   */
  public CoordinateSpace(double x, double y, double w, double h) {
    this(new Rectangle2D$Double(x, y, w - x, h - y));
  }

  public CoordinateSpace(Rectangle2D r) {
    this();
    space.d(r);

  }

  public final double getRight() {
    return space.x + space.width;
  }

  public final double getBottom() {
    return space.y + space.height;
  }

  /**
   * Example: space x 0, width 21600, mapping 10800 onto x 100, w 200 gives 100 + 100 = 200.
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
    // A zero-width space with a zero value maps to 0 instead of NaN; a nonzero value still divides
    // by zero and gives an infinite result.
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

  public final o mapPoint(double x, double y,
      Rectangle2D bounds) {

    double xx = mapX(x, bounds.a(), bounds.f());
    double yy = mapY(y, bounds.b(), bounds.e());

    return new p(xx, yy);
  }

  /**
   * Only the origin is offset; width and height are scaled alone, then each part is rounded to the
   * nearest int.
   */
  public final Rectangle mapRectangle(Rectangle r, Rectangle bounds) {
    o pos = mapPoint(r.x, r.y, bounds);

    double srcW = r.width;
    double srcH = r.height;

    double targetW = scaleX(srcW, bounds.f());
    double targetH = scaleY(srcH, bounds.e());
    e size = new e(targetW, targetH);

    return new Rectangle((int) Math.round(pos.a()), (int) Math.round(pos.b()),
        (int) Math.round(size.a()), (int) Math.round(size.b()));
  }

  public final h mapPath(i shape,
      Rectangle2D bounds) {
    h converted = PathFactory.create();
    n iterator = shape.b(null);
    double[] coords = (double[]) SCRATCH_BUFFER.get();
    if (coords == null) {
      SCRATCH_BUFFER.set(new double[6]);
      coords = (double[]) SCRATCH_BUFFER.get();
    }

    // Each segment is mapped point by point; the case numbers follow the path iterator segment
    // codes noted on each case.
    while (!iterator.b()) {
      switch (iterator.a(coords)) {
        case 4: // close
          converted.a();
          break;

        case 3: // cubic curve
          o pos0 = mapPoint(coords[0], coords[1], bounds);
          o pos1 = mapPoint(coords[2], coords[3], bounds);
          o pos2 = mapPoint(coords[4], coords[5], bounds);
          converted.a((float) pos0.a(), (float) pos0.b(),
              (float) pos1.a(), (float) pos1.b(),
              (float) pos2.a(), (float) pos2.b());
          break;

        case 2: // quadratic curve
          pos0 = mapPoint(coords[0], coords[1], bounds);
          pos1 = mapPoint(coords[2], coords[3], bounds);
          converted.a((float) pos0.a(), (float) pos0.b(),
              (float) pos1.a(), (float) pos1.b());
          break;

        case 1: // line
          pos0 = mapPoint(coords[0], coords[1], bounds);
          converted.b((float) pos0.a(), (float) pos0.b());
          break;

        case 0: // move
          pos0 = mapPoint(coords[0], coords[1], bounds);
          converted.a((float) pos0.a(), (float) pos0.b());
          break;
        default:
          break;
      }

      iterator.c();
    }
    return converted;
  }

  @Override
  public boolean equals(Object obj) {
    boolean ret = false;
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
