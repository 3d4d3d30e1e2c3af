/*
 * Stand-in for the excanvas library's CanvasWrapper (an Apache-licensed library the program
 * names among its open-source parts; not served by Maven Central): a Canvas that hands every call
 * used by its subclasses on to the canvas it wraps.
 */
package com.seltatec.android.excanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class CanvasWrapper extends Canvas {

  protected final Canvas canvas;

  public CanvasWrapper(Canvas canvas) {
    this.canvas = canvas;
  }

  @Override public int getWidth() { return canvas.getWidth(); }
  @Override public int getHeight() { return canvas.getHeight(); }
  @Override public int save() { return canvas.save(); }
  @Override public void restore() { canvas.restore(); }
  @Override public void restoreToCount(int saveCount) { canvas.restoreToCount(saveCount); }
  @Override public int getSaveCount() { return canvas.getSaveCount(); }
  @Override public void translate(float dx, float dy) { canvas.translate(dx, dy); }
  @Override public void scale(float sx, float sy) { canvas.scale(sx, sy); }
  @Override public void rotate(float degrees) { canvas.rotate(degrees); }
  @Override public void concat(Matrix matrix) { canvas.concat(matrix); }
  @Override public void setMatrix(Matrix matrix) { canvas.setMatrix(matrix); }
  @Override public boolean clipRect(RectF rect) { return canvas.clipRect(rect); }
  @Override public boolean clipRect(Rect rect) { return canvas.clipRect(rect); }
  @Override public boolean clipRect(float left, float top, float right, float bottom) { return canvas.clipRect(left, top, right, bottom); }
  @Override public boolean clipPath(Path path) { return canvas.clipPath(path); }
  @Override public void drawColor(int color) { canvas.drawColor(color); }
  @Override public void drawPath(Path path, Paint paint) { canvas.drawPath(path, paint); }
  @Override public void drawRect(RectF rect, Paint paint) { canvas.drawRect(rect, paint); }
  @Override public void drawRect(float left, float top, float right, float bottom, Paint paint) { canvas.drawRect(left, top, right, bottom, paint); }
  @Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) { canvas.drawLine(startX, startY, stopX, stopY, paint); }
  @Override public void drawText(String text, float x, float y, Paint paint) { canvas.drawText(text, x, y, paint); }
  @Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { canvas.drawBitmap(bitmap, left, top, paint); }
  @Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) { canvas.drawBitmap(bitmap, src, dst, paint); }
  @Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { canvas.drawBitmap(bitmap, src, dst, paint); }
  @Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) { canvas.drawBitmap(bitmap, matrix, paint); }
  @Override public void drawBitmap(int[] colors, int offset, int stride, float x, float y, int width, int height, boolean hasAlpha, Paint paint) {
    canvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
  }
  @Override public void drawBitmap(int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint) {
    canvas.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
  }
  @Override public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight, float[] verts, int vertOffset, int[] colors, int colorOffset, Paint paint) {
    canvas.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
  }
}
