/*
 * Declares a drawing surface with the method signatures of android.graphics.Canvas, so code
 * written against Canvas calls can be routed to a PDF-producing implementation. It also adds
 * drawPath for java.awt.Shape geometry and a dispose method. Clip, matrix, layer and save methods
 * come in the same overload sets as Canvas, including both float and integer rectangles.
 */
package com.lordedor.android.pdf.jproxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.awt.Shape;

public interface IPdfCanvasProxy {

	/** Divisor for font metric units. */
	public static final int AFM_DIVISOR = 1000;

	/**
	 * The Region.Op says how the rectangle combines with the current clip, for example INTERSECT
	 * or DIFFERENCE.
	 */
	public boolean clipRect(RectF rect, Region.Op op);

	public boolean clipPath(Path path, Region.Op op);

	public boolean getClipBounds(Rect bounds);

	/**
	 * Following Canvas, true means the area lies wholly outside the clip, so drawing it can be
	 * skipped; EdgeType chooses between pixel-aligned and anti-aliased edges.
	 */
	public boolean quickReject(RectF rect, Canvas.EdgeType type);

	public boolean quickReject(Path path, Canvas.EdgeType type);

	public boolean quickReject(float left, float top, float right, float bottom,
			Canvas.EdgeType type);

	public boolean clipRect(RectF rect);

	public boolean clipRegion(Region region);

	public boolean clipRegion(Region region, Region.Op op);

	public boolean clipRect(Rect rect);

	public boolean clipRect(float left, float top, float right, float bottom, Region.Op op);

	public void concat(Matrix matrix);

	public void drawPicture(Picture picture, Rect dst);

	public void drawPicture(Picture picture, RectF dst);

	public void drawPicture(Picture picture);

	public void drawRoundRect(RectF rect, float rx, float ry, Paint paint);

	public void setBitmap(Bitmap bitmap);

	public void setDensity(int density);

	public void getMatrix(Matrix matrix);

	public void setMatrix(Matrix matrix);

	/**
	 * alpha runs from 0 to 255, and the layer is merged back with that opacity when it is
	 * restored.
	 */
	public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags);

	public int saveLayerAlpha(float left, float top, float right, float bottom,
			int alpha, int saveFlags);

	public int saveLayer(RectF bounds, Paint paint, int saveFlags);

	public int saveLayer(float left, float top, float right, float bottom,
			Paint paint, int saveFlags);

	public boolean clipRect(int left, int top, int right, int bottom);

	public boolean clipRect(Rect rect, Region.Op op);

	public boolean clipRect(float left, float top, float right, float bottom);

	public boolean clipPath(Path path);

	/**
	 * The verts array holds (meshWidth + 1) * (meshHeight + 1) x,y pairs from vertOffset, so a 2x1
	 * mesh needs 6 points, or 12 floats.
	 */
	public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight,
			float[] verts, int vertOffset, int[] colors, int colorOffset,
			Paint paint);

	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint);

	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint);

	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint);

	/**
	 * stride is the number of colour values per row in colors, which may exceed width.
	 */
	public void drawBitmap(int[] colors, int offset, int stride, float x,
			float y, int width, int height, boolean hasAlpha, Paint paint);

	public void drawBitmap(int[] colors, int offset, int stride, int x, int y,
			int width, int height, boolean hasAlpha, Paint paint);

	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint);

	public void drawRect(RectF rect, Paint paint);

	public void drawRect(float left, float top, float right, float bottom,
			Paint paint);

	public void drawRect(Rect r, Paint paint);

	public void drawARGB(int a, int r, int g, int b);

	public void drawRGB(int r, int g, int b);

	public void drawColor(int color);

	public void drawColor(int color, PorterDuff.Mode mode);

	public void drawCircle(float cx, float cy, float radius, Paint paint);

	/**
	 * This takes AWT geometry, unlike the Path overload below, so shapes built as GeneralPath need
	 * no conversion first.
	 */
	public void drawPath(Shape shape, Paint paint) ;
	/**
	 * Draw the specified arc, which will be scaled to fit inside the
	 * specified oval.
	 *
	 * @param oval The bounds of oval used to define the shape and size
	 *             of the arc
	 * @param startAngle Starting angle (in degrees) where the arc begins
	 * @param sweepAngle Sweep angle (in degrees)
	 * @param useCenter If true, include the center of the oval in the arc
	 * @param paint The paint used to draw the arc
	 */
	public void drawArc(RectF oval, float startAngle, float sweepAngle,
			boolean useCenter, Paint paint);

	public void drawOval(RectF oval , Paint paint) ;

	public void drawPath(Path path, Paint paint) ;

	public void drawPoint(float x, float y, Paint paint) ;

	public void drawPoints(float[] pts, int offset, int count, Paint paint) ;

	public void drawPoints(float[] pts, Paint paint) ;

	public void drawText(String text, int start, int end, float x, float y,
			Paint paint) ;

	public void drawText(String text, float x, float y, Paint paint) ;

	public void drawText(CharSequence text, int start, int end, float x,
			float y, Paint paint);

	public void drawText(char[] text, int index, int count, float x, float y,
			Paint paint) ;

	public void drawPosText(String text, float[] pos, Paint paint) ;

	public void drawPosText(char[] text, int index, int count, float[] pos,
			Paint paint) ;

	public void drawTextOnPath(String text, Path path, float hOffset,
			float vOffset, Paint paint) ;

	public void drawTextOnPath(char[] text, int index, int count, Path path,
			float hOffset, float vOffset, Paint paint) ;

	public void drawVertices(Canvas.VertexMode mode, int vertexCount, float[] verts,
			int vertOffset, float[] texs, int texOffset, int[] colors,
			int colorOffset, short[] indices, int indexOffset, int indexCount,
			Paint paint) ;

	public void drawLines(float[] pts, int offset, int count, Paint paint) ;

	public void drawLines(float[] pts, Paint paint) ;

	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) ;

	public boolean isOpaque();

	public int getWidth();

	public int getHeight();

	public int getDensity();

	public DrawFilter getDrawFilter();

	public void setDrawFilter(DrawFilter filter);

	public void rotate(float degrees);

	public void scale(float sx, float sy);

	public void skew(float kx, float ky);

	public void translate(float dx, float dy);

	public void drawPaint(Paint paint);

	public int getSaveCount();

	public int save(int saveFlags);

	public int save();

	public void restore();

	/**
	 * saveCount is a value returned by save or saveLayer, and every save made after it is undone.
	 */
	public void restoreToCount(int saveCount);

	/**
	 * This is the only method here without a Canvas counterpart; it ends the use of the surface.
	 */
	public void dispose();

}
