package com.tf.thinkdroid.drawing.view;

import android.graphics.Path;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapePath;
import com.tf.thinkdroid.drawing.util.TypeConverter;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Builds the paths of a shape for drawing. Path types: 0 the fill, 1 the line (with the
 * arrowheads of an open line), 2 the start arrowhead and 3 the end arrowhead. The geometry is
 * laid out in the frame and then mapped onto the clip rectangle.
 */
public final class ShapePathBuilder {

  private ShapePathBuilder() {
  }

  /** The path of the given type as an Android path, or null when the shape has none. */
  public static Path createPath(IShape shape, int type, Rectangle frame, Rectangle2D clip) {
    GeneralPath geometry = createGeometry(shape, type, frame, clip);
    return geometry == null ? null : TypeConverter.convert(geometry);
  }

  /** Same as {@link #createPath(IShape, int, Rectangle, Rectangle2D)}. */
  public static Path buildPath(IShape shape, int type, Rectangle frame, Rectangle2D clip) {
    return createPath(shape, type, frame, clip);
  }

  /** A rectangle of w x h inset by padd on every side. */
  public static Path createRectPath(int padd, float w, float h) {
    Path path = new Path();
    path.addRect(padd, padd, w - padd, h - padd, Path.Direction.CW);
    return path;
  }

  /** Same as {@link #createRectPath(int, float, float)}. */
  public static Path buildPath(int padd, float w, float h) {
    return createRectPath(padd, w, h);
  }

  /** The geometry of the given type, or null when the shape has none (an arrowhead not set). */
  public static GeneralPath createGeometry(IShape shape, int type, Rectangle frame, Rectangle2D clip) {
    ShapePath shapePath = shape instanceof AutoShape ? ((AutoShape) shape).getPath() : null;
    GeneralPath geometry;
    if (shapePath == null) {
      geometry = new GeneralPath(frame);
    } else {
      GeneralPath line = shapePath.getStrokePath(shape, frame);
      if (type == 0) {
        geometry = shapePath.getFillPath(shape, frame);
      } else if (type == 1) {
        // the line of an open shape carries its arrowheads, stroked with it
        geometry = line;
        if (!shapePath.isClosed()) {
          for (boolean start : new boolean[] { true, false }) {
            GeneralPath head = createArrowhead(shape, line, start);
            if (head != null) {
              geometry.append(head, false);
            }
          }
        }
      } else {
        geometry = shapePath.isClosed() ? null : createArrowhead(shape, line, type == 2);
      }
    }
    if (geometry != null && clip != null && frame.width > 0 && frame.height > 0) {
      AffineTransform toClip = new AffineTransform();
      toClip.translate(clip.getX(), clip.getY());
      toClip.scale(clip.getWidth() / frame.width, clip.getHeight() / frame.height);
      toClip.translate(-frame.x, -frame.y);
      geometry.transform(toClip);
    }
    return geometry;
  }

  /**
   * The arrowhead at the start or end of an open line, pointing along its first or last segment:
   * 1 triangle, 2 stealth, 3 diamond, 4 oval, 5 open arrow (an open path, stroked). Its width and
   * length (0 small, 1 medium, 2 large) are 2, 3 or 5 times the line width.
   */
  private static GeneralPath createArrowhead(IShape shape, GeneralPath line, boolean start) {
    LineFormat lineFormat = shape.getLineFormat();
    int style = lineFormat.getIntProperty(start ? LineFormat.START_ARROWHEAD : LineFormat.END_ARROWHEAD);
    if (style <= 0) {
      return null;
    }
    double[] ends = findEnds(line);
    if (ends == null) {
      return null;
    }
    // tip and the point the line comes from
    double tipX = start ? ends[0] : ends[6];
    double tipY = start ? ends[1] : ends[7];
    double fromX = start ? ends[2] : ends[4];
    double fromY = start ? ends[3] : ends[5];
    double lineWidth = Math.max(1, lineFormat.getDoubleProperty(LineFormat.WIDTH));
    double w = arrowScale(lineFormat.getIntProperty(start ? LineFormat.START_ARROW_WIDTH : LineFormat.END_ARROW_WIDTH)) * lineWidth;
    double l = arrowScale(lineFormat.getIntProperty(start ? LineFormat.START_ARROW_LENGTH : LineFormat.END_ARROW_LENGTH)) * lineWidth;

    GeneralPath head = new GeneralPath();
    // drawn pointing to +x with the tip at the origin, then turned onto the line
    switch (style) {
    case 3:
      head.moveTo(0, 0);
      head.lineTo((float) (-l / 2), (float) (-w / 2));
      head.lineTo((float) -l, 0);
      head.lineTo((float) (-l / 2), (float) (w / 2));
      head.closePath();
      break;
    case 4:
      head.append(new Ellipse2D.Double(-l, -w / 2, l, w), false);
      break;
    case 5:
      head.moveTo((float) -l, (float) (-w / 2));
      head.lineTo(0, 0);
      head.lineTo((float) -l, (float) (w / 2));
      break;
    case 2:
      head.moveTo(0, 0);
      head.lineTo((float) -l, (float) (-w / 2));
      head.lineTo((float) (-l / 2), 0);
      head.lineTo((float) -l, (float) (w / 2));
      head.closePath();
      break;
    default:
      head.moveTo(0, 0);
      head.lineTo((float) -l, (float) (-w / 2));
      head.lineTo((float) -l, (float) (w / 2));
      head.closePath();
      break;
    }
    AffineTransform place = AffineTransform.getTranslateInstance(tipX, tipY);
    place.rotate(Math.atan2(tipY - fromY, tipX - fromX));
    head.transform(place);
    return head;
  }

  private static double arrowScale(int size) {
    return size == 0 ? 2 : size == 2 ? 5 : 3;
  }

  /**
   * The first point, the point after it, the point before the last and the last point of the
   * path, as x, y pairs; null for a path of fewer than two points.
   */
  private static double[] findEnds(Shape path) {
    double[] ends = null;
    double lastX = 0, lastY = 0;
    int count = 0;
    double[] c = new double[6];
    for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
      int seg = it.currentSegment(c);
      if (seg == PathIterator.SEG_CLOSE) {
        continue;
      }
      int n = seg == PathIterator.SEG_CUBICTO ? 3 : seg == PathIterator.SEG_QUADTO ? 2 : 1;
      double x = c[2 * n - 2], y = c[2 * n - 1];
      // for curves the control point before the end gives the direction
      double beforeX = n > 1 ? c[2 * n - 4] : lastX;
      double beforeY = n > 1 ? c[2 * n - 3] : lastY;
      if (count == 0) {
        ends = new double[] { x, y, x, y, x, y, x, y };
      } else {
        if (count == 1) {
          ends[2] = n > 1 ? c[0] : x;
          ends[3] = n > 1 ? c[1] : y;
        }
        ends[4] = beforeX;
        ends[5] = beforeY;
        ends[6] = x;
        ends[7] = y;
      }
      lastX = x;
      lastY = y;
      count++;
    }
    return count < 2 ? null : ends;
  }
}
