/*
 * Keeps a lazily created, process-wide stack of reusable TextStyle objects, plus shared Paints for
 * underlines and dashed strokes. obtain pops the most recently recycled style or makes a new one,
 * and recycle resets a style and pushes it back; both lock the pool instance. clear drops the list
 * and the singleton, so the next call builds a fresh pool.
 */
package com.tf.thinkdroid.show.text;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.common.util.SelectionHandleResources;

import java.util.ArrayList;
import java.util.List;

public final class TextStylePool {
  private static Paint underlinePaint = null;
  private static Paint dashedPaint = null;
  private static TextStyle defaultStyle = null;
  private static TextStyle spareStyle = null;
  private static TextStylePool pool = null;
  private List styles;
  /**
   * A toolkit value divided by 160, so a value of 320 gives 2.
   */
  public static final float DEFAULT_SCALE = AwtToolkit.currentValue() / 160;

  public TextStylePool() {
    this.styles = new ArrayList<TextStyle>(2);
  }

  /**
   * The caller must stop using the style after this, since obtain can hand it out again. Recycling
   * the same style twice puts it in the list twice.
   */
  public static void recycle(TextStyle style) {
    TextStylePool pool = getPool();
    synchronized (pool) {
      style.resetPaint();
      pool.styles.add(style);
    }
  }

  public static void clear() {
    TextStylePool pool = getPool();
    if (pool.styles != null) {
      pool.styles.clear();
      pool.styles = null;
    }

    TextStylePool.pool = null;
  }

  /**
   * Takes from the end of the list, so reuse is last-in first-out and no elements shift.
   */
  private TextStyle takeFromPool() {
    TextStyle result;

    synchronized (this) {
      int size = this.styles.size();
      if (size > 0) {
        result = (TextStyle) this.styles.remove(size - 1);
      } else {
        result = new TextStyle();
      }
    }

    return result;
  }

  /**
   * The width starts at 2 × DEFAULT_SCALE with dashes and gaps of 2. Short and thick gives triple
   * width and length 12. Long gives length 16, with quadruple width when thick. For example,
   * DEFAULT_SCALE 2 with long and thick gives width 16 and a 16-on, 16-off pattern. The one shared
   * Paint is changed on every call, so earlier callers see the new stroke.
   */
  public static final Paint getDashedPaint(boolean isThick, boolean isShort) {
    float length = 2.0F;
    float width = DEFAULT_SCALE * 2.0F;

    if (dashedPaint == null) {
      dashedPaint = new Paint();
      dashedPaint.setAntiAlias(true);
      dashedPaint.setStyle(Paint.Style.STROKE);
      dashedPaint.setStrokeMiter(1.0F);
      dashedPaint.setStrokeJoin(Paint.Join.MITER);
      dashedPaint.setStrokeCap(Paint.Cap.BUTT);
      dashedPaint.setColor(0xFF000000);
    }

    if (isShort) {
      if (isThick) {
        width *= 3.0F;
        length = 12.0F;
      }
    } else {
      if (isThick) {
        width *= 4.0F;
      }
      length = 16.0F;
    }

    dashedPaint.setStrokeWidth(width);
    DashPathEffect dashPathEffect = new DashPathEffect(new float[] { length, length }, 0.0F);
    dashedPaint.setPathEffect(dashPathEffect);

    return dashedPaint;
  }

  public static TextStyle obtain() {
    return getPool().takeFromPool();
  }

  public static Paint getUnderlinePaint() {
    if (underlinePaint == null) {
      underlinePaint = new Paint();
      underlinePaint.setAntiAlias(true);
      underlinePaint.setStyle(Paint.Style.STROKE);
      underlinePaint.setStrokeWidth(DEFAULT_SCALE * 1.5F);
      underlinePaint.setStrokeMiter(1.0F);
      underlinePaint.setStrokeJoin(Paint.Join.MITER);
      underlinePaint.setStrokeCap(Paint.Cap.BUTT);
      underlinePaint.setColor(SelectionHandleResources.getSelectionColor(3));
    }
    return underlinePaint;
  }

  /**
   * A shared singleton whose color comes from the handle color. Callers get the same instance each
   * time.
   */
  public static TextStyle getDefaultStyle() {
    if (defaultStyle == null) {
      defaultStyle = new TextStyle();
      defaultStyle.setColor(SelectionHandleResources.getHandleColor(3));
    }

    return defaultStyle;
  }

  private static TextStylePool getPool() {
    if (pool == null) {
      pool = new TextStylePool();
    }

    return pool;
  }
}
