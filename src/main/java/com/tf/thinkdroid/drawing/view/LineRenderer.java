package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.drawing.LineFormat;

/**
 * Draws the parts of a shape's line that a plain stroke does not give: arrowheads and compound
 * (double, thick-thin, thin-thick, triple) lines.
 */
public final class LineRenderer {

  private LineRenderer() {
  }

  /**
   * Draws an arrowhead in the line colour: stroked when it is an open path (stroke true), else
   * filled and outlined.
   */
  public static void drawCapPath(Canvas canvas, LineFormat lineFormat, Path capPath, Paint paint, boolean stroke) {
    Paint.Style style = paint.getStyle();
    paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
    canvas.drawPath(capPath, paint);
    paint.setStyle(style);
  }

  /**
   * Draws the line as the area between its strokes, so it needs no bitmap: compound type 1 is
   * two equal lines, 2 thick then thin, 3 thin then thick, 4 three lines; other types are one
   * line of the full width.
   */
  public static void drawCompoundLine(Canvas canvas, Paint paint, int compoundType, Path path, float lineWidth) {
    // the gaps as bands of the full width, from 0 (one side) to 1 (the other side)
    float[] gaps;
    switch (compoundType) {
    case 1: gaps = new float[] { 1 / 3f, 2 / 3f }; break;
    case 2: gaps = new float[] { 0.6f, 0.8f }; break;
    case 3: gaps = new float[] { 0.2f, 0.4f }; break;
    case 4: gaps = new float[] { 1 / 5f, 2 / 5f, 3 / 5f, 4 / 5f }; break;
    default: gaps = null; break;
    }
    paint.setStrokeWidth(lineWidth);
    if (gaps == null) {
      canvas.drawPath(path, paint);
      return;
    }
    // a band from a to b around the middle is the outline of a stroke |2b - 1| wide less that of
    // a stroke |2a - 1| wide when both lie on one side; the line keeps what no gap covers
    Path area = outline(path, paint, lineWidth);
    for (int i = 0; i < gaps.length; i += 2) {
      float a = gaps[i], b = gaps[i + 1];
      Path gap;
      if (a < 0.5f && b > 0.5f) {
        gap = outline(path, paint, lineWidth * (b - a));
      } else {
        gap = outline(path, paint, lineWidth * Math.abs(2 * (a < 0.5f ? a : b) - 1));
        gap.op(outline(path, paint, lineWidth * Math.abs(2 * (a < 0.5f ? b : a) - 1)), Path.Op.DIFFERENCE);
      }
      area.op(gap, Path.Op.DIFFERENCE);
    }
    Paint.Style style = paint.getStyle();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(area, paint);
    paint.setStyle(style);
  }

  /** The area a stroke of the given width along the path covers. */
  private static Path outline(Path path, Paint paint, float width) {
    Paint p = new Paint(paint);
    p.setStyle(Paint.Style.STROKE);
    p.setStrokeWidth(width);
    p.setPathEffect(null);
    Path area = new Path();
    p.getFillPath(path, area);
    return area;
  }
}
