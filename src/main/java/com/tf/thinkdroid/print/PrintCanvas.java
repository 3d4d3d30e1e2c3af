/*
 * Forwards each overridden Canvas call to a wrapped target canvas, so that code drawing on this
 * object puts its output, transforms and clips on the target instead. The wrapper keeps no drawing
 * state of its own: save counts, matrix, clip and density are all read from and written to the
 * target. Only the methods overridden here are forwarded. Any other Canvas method runs on this
 * object's own base state, built by the no-argument Canvas constructor, and its effect does not
 * reach the target.
 */
package com.tf.thinkdroid.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The canvas a page is printed on: it draws everything on the canvas of the print page it wraps,
 * and tells the renderers (through {@link PrintCanvasHelper}) that they are printing.
 */
public class PrintCanvas extends Canvas {

	/**
	 * Receives every forwarded call and is fixed for the life of the wrapper. Drawing done
	 * directly on it and drawing done through this wrapper land on the same surface.
	 */
	private final Canvas target;

	/**
	 * The constructor only stores the reference. A null target is not checked here and fails only
	 * when the first call is forwarded.
	 */
	public PrintCanvas(Canvas target) {
		this.target = target;
	}

	/**
	 * Lets callers reach the real canvas directly; because the method is final, a subclass cannot
	 * substitute another canvas.
	 */
	public final Canvas getTarget() {
		return target;
	}

	/**
	 * Layout code that measures this canvas sees the target's size and density rather than those
	 * of the empty base canvas.
	 */
	@Override public int getWidth() { return target.getWidth(); }
	@Override public int getHeight() { return target.getHeight(); }
	@Override public int getDensity() { return target.getDensity(); }
	@Override public void setDensity(int density) { target.setDensity(density); }
	/**
	 * Saves and restores act on the target's stack, so a count returned by save here is valid for
	 * restoreToCount on either object.
	 */
	@Override public int save() { return target.save(); }
	@Override public int save(int saveFlags) { return target.save(saveFlags); }
	@Override public int saveLayer(RectF bounds, Paint paint) { return target.saveLayer(bounds, paint); }
	@Override public int saveLayerAlpha(RectF bounds, int alpha) { return target.saveLayerAlpha(bounds, alpha); }
	@Override public void restore() { target.restore(); }
	@Override public int getSaveCount() { return target.getSaveCount(); }
	@Override public void restoreToCount(int saveCount) { target.restoreToCount(saveCount); }
	/**
	 * Transforms change the target's matrix. For example, translate(10, 20) followed by getMatrix
	 * returns those offsets, because both calls reach the same canvas.
	 */
	@Override public void translate(float dx, float dy) { target.translate(dx, dy); }
	@Override public void scale(float sx, float sy) { target.scale(sx, sy); }
	@Override public void rotate(float degrees) { target.rotate(degrees); }
	@Override public void skew(float sx, float sy) { target.skew(sx, sy); }
	@Override public void concat(Matrix matrix) { target.concat(matrix); }
	@Override public void setMatrix(Matrix matrix) { target.setMatrix(matrix); }
	@Override @SuppressWarnings("deprecation") public void getMatrix(Matrix ctm) { target.getMatrix(ctm); }
	@Override public boolean clipRect(RectF rect) { return target.clipRect(rect); }
	@Override public boolean clipRect(Rect rect) { return target.clipRect(rect); }
	@Override public boolean clipRect(float left, float top, float right, float bottom) { return target.clipRect(left, top, right, bottom); }
	@Override public boolean clipRect(int left, int top, int right, int bottom) { return target.clipRect(left, top, right, bottom); }
	/**
	 * The Region.Op variants pass the op through unchanged, so the target canvas applies its own
	 * rules on which ops it accepts.
	 */
	@Override @SuppressWarnings("deprecation") public boolean clipRect(RectF rect, Region.Op op) { return target.clipRect(rect, op); }
	@Override public boolean clipPath(Path path) { return target.clipPath(path); }
	@Override @SuppressWarnings("deprecation") public boolean clipPath(Path path, Region.Op op) { return target.clipPath(path, op); }
	@Override public boolean getClipBounds(Rect bounds) { return target.getClipBounds(bounds); }
	@Override public void drawColor(int color) { target.drawColor(color); }
	@Override public void drawPaint(Paint paint) { target.drawPaint(paint); }
	@Override public void drawPoint(float x, float y, Paint paint) { target.drawPoint(x, y, paint); }
	@Override public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) { target.drawLine(startX, startY, stopX, stopY, paint); }
	@Override public void drawLines(float[] pts, Paint paint) { target.drawLines(pts, paint); }
	@Override public void drawRect(RectF rect, Paint paint) { target.drawRect(rect, paint); }
	@Override public void drawRect(Rect r, Paint paint) { target.drawRect(r, paint); }
	@Override public void drawRect(float left, float top, float right, float bottom, Paint paint) { target.drawRect(left, top, right, bottom, paint); }
	@Override public void drawOval(RectF oval, Paint paint) { target.drawOval(oval, paint); }
	@Override public void drawCircle(float cx, float cy, float radius, Paint paint) { target.drawCircle(cx, cy, radius, paint); }
	@Override public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) { target.drawArc(oval, startAngle, sweepAngle, useCenter, paint); }
	@Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) { target.drawRoundRect(rect, rx, ry, paint); }
	@Override public void drawPath(Path path, Paint paint) { target.drawPath(path, paint); }
	/**
	 * Bitmaps are scaled using the target's density, which setDensity above also sets.
	 */
	@Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) { target.drawBitmap(bitmap, left, top, paint); }
	@Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) { target.drawBitmap(bitmap, src, dst, paint); }
	@Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) { target.drawBitmap(bitmap, src, dst, paint); }
	@Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) { target.drawBitmap(bitmap, matrix, paint); }
	@Override public void drawText(char[] text, int index, int count, float x, float y, Paint paint) { target.drawText(text, index, count, x, y, paint); }
	@Override public void drawText(String text, float x, float y, Paint paint) { target.drawText(text, x, y, paint); }
	@Override public void drawText(String text, int start, int end, float x, float y, Paint paint) { target.drawText(text, start, end, x, y, paint); }
	@Override public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) { target.drawText(text, start, end, x, y, paint); }
	@Override public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) { target.drawTextOnPath(text, path, hOffset, vOffset, paint); }
	/**
	 * The picture is played back on the target under the target's current matrix and clip.
	 */
	@Override public void drawPicture(Picture picture) { target.drawPicture(picture); }
}
