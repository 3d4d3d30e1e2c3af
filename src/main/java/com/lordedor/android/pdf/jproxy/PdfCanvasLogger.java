/*
 * Wraps another Canvas and writes one Android log entry per call it intercepts, so a drawing
 * sequence can be traced step by step. Each override builds a message tagged "[PdfCanvasLogger]"
 * and prefixed with a running sequence number from getCounter. It then forwards the same arguments
 * to the wrapped canvas and returns that canvas's result unchanged. Drawing, clipping, transform
 * and save/restore calls are logged before they are forwarded. Most query calls run on the wrapped
 * canvas first, so that their result can be appended after " -> ".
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
import android.util.Log;

/**
 * Because it extends Canvas, an instance can be passed wherever a Canvas is expected. Every method
 * overridden here sends its real work to peer.
 */
public class PdfCanvasLogger extends Canvas{
	/**
	 * The wrapped canvas that receives each forwarded call. The public constructor sets it once,
	 * and nothing shown reassigns it.
	 */
	private Canvas peer;
	/**
	 * The number of log entries written so far. It starts at 0, so the first entry is tagged
	 * "<1>".
	 */
	private int counter = 0;
	
	
	/**
	 * Keeps outside code from creating a logger with no peer. Any forwarding override would throw
	 * NullPointerException on such an instance.
	 */
	private PdfCanvasLogger(){}
	public PdfCanvasLogger(Canvas canvas) {
		peer = canvas;
	}

	/**
	 * Each call bumps the shared counter exactly once, so every log entry gets its own increasing
	 * tag.
	 */
	private String getCounter()
	{
		// The pre-increment makes the tag count the current call. For example, the third logged
		// call yields "<3>". After Integer.MAX_VALUE calls the int wraps to negative tags.
		return "<"+(++counter)+">";
	}
	
	@Override public boolean clipPath(Path path) 
	{
		// The bracketed digit after a method name tells overloads apart in the log. Here
		// clipPath[2] is the one-argument form and clipPath[1] the form taking a Region.Op. The
		// digits are labels only and do not follow declaration order.
		Log.i("[PdfCanvasLogger]",getCounter() + "clipPath[2]("+path+");");

		// Passes the peer's boolean back as is, so callers still learn whether the resulting clip
		// is non-empty.
		return peer.clipPath(path);
	}

	@Override public boolean clipPath(Path path,Region.Op op) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipPath[1]("+path+", "+op+");");

		return peer.clipPath(path,op);
	}

	@Override public boolean clipRect(float left, float top, float right,float bottom) 
	{
		// The float form is tagged clipRect[6] and the int form clipRect[7]. This keeps the two
		// four-number overloads apart in the log even when the printed values look alike.
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[6]("+left+", "+top+", "+right+", "+bottom+");");

		return peer.clipRect(left, top, right, bottom);
	}

	@Override public boolean clipRect(float left, float top, float right,float bottom, Region.Op op) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[5]("+left+", "+top+", "+right+", "+bottom+", "+op+");");

		return peer.clipRect(left, top, right, bottom, op);
	}

	@Override public boolean clipRect(int left, int top, int right, int bottom) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[7]("+left+", "+top+", "+right+", "+bottom+");");

		return peer.clipRect(left, top, right, bottom);
	}

	@Override public boolean clipRect(Rect rect) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[4]("+rect+");");

		return peer.clipRect(rect);
	}

	@Override public boolean clipRect(Rect rect, Region.Op op) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[2]("+rect+", "+op+");");

		return peer.clipRect(rect, op);
	}

	@Override public boolean clipRect(RectF rectF) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[3]("+rectF+");");

		return peer.clipRect(rectF);
	}

	@Override public boolean clipRect(RectF rectF, Region.Op op) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRect[1]("+rectF+", "+op+");");

		return peer.clipRect(rectF, op);
	}

	@Override public boolean clipRegion(Region re) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRegion[2]("+re+");");

		return peer.clipRegion(re);
	}

	@Override public boolean clipRegion(Region re, Region.Op op) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "clipRegion[1]("+re+", "+op+");");

		return peer.clipRegion(re, op);
	}

	@Override public void concat(Matrix matrix) 
	{
		// The matrix is printed through its toString before the peer multiplies it into its
		// current transform. The log therefore shows the argument, not the combined result.
		Log.i("[PdfCanvasLogger]",getCounter() + "concat("+matrix+");");

		peer.concat(matrix);
	}

	@Override public void drawARGB(int a, int r, int g, int b) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawARGB("+a+", "+r+", "+g+", "+b+");");

		peer.drawARGB(a, r, g, b);
	}

	@Override public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawArc("+oval+", "+startAngle+", "+sweepAngle+", "+useCenter+", "+paint+");");

		peer.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
	}

	@Override public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[1]("+bitmap+", "+left+", "+top+", "+paint+");");

		peer.drawBitmap(bitmap, left, top, paint);
	}

	@Override public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[6]("+bitmap+", "+matrix+", "+paint+");");

		peer.drawBitmap(bitmap, matrix, paint);
	}

	@Override public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[3]("+bitmap+", "+src+", "+dst+", "+paint+");");

		peer.drawBitmap(bitmap, src, dst, paint);
	}

	@Override public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[2]("+bitmap+", "+src+", "+dst+", "+paint+");");

		peer.drawBitmap(bitmap, src, dst, paint);
	}

	@Override public void drawBitmap(int[] colors, int offset, int stride,float x, float y, int width, int height, boolean hasAlpha,Paint paint) 
	{
		// Java arrays concatenated into a string print as a type-and-hash token, not their
		// contents. The log only shows which array object was passed, not its colors; the same
		// holds for the verts, pts, pos and indices arrays elsewhere.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[4]("+colors+", "+offset+", "+stride+", "+x+", "+y+", "+width+", "+height+", "+hasAlpha+", "+paint+");");

		peer.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
	}

	@Override public void drawBitmap(int[] colors, int offset, int stride,int x, int y, int width, int height, boolean hasAlpha,Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmap[5]("+colors+", "+offset+", "+stride+", "+x+", "+y+", "+width+", "+height+", "+hasAlpha+", "+paint+");");

		peer.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
	}

	@Override public void drawBitmapMesh(Bitmap bitmap, int meshWidth,int meshHeight, float[] verts, int vertOffset, int[] colors,int colorOffset, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawBitmapMesh("+bitmap+", "+meshWidth+", "+meshHeight+", "+verts+", "+vertOffset+", "+colors+", "+colorOffset+", "+paint+");");

		peer.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
	}

	@Override public void drawCircle(float cx, float cy, float radius, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawCircle("+cx+", "+cy+", "+radius+", "+paint+");");

		peer.drawCircle(cx, cy, radius, paint);
	}

	@Override public void drawColor(int color) 
	{
		// Here and in drawARGB and drawRGB, colors are logged as plain ints. A packed ARGB color
		// appears as a decimal number, often negative when alpha is high.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawColor[1]("+color+");");

		peer.drawColor(color);
	}

	@Override public void drawColor(int color, PorterDuff.Mode mode) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawColor[2]("+color+", "+mode+");");

		peer.drawColor(color, mode);
	}

	@Override public void drawLine(float startX, float startY, float stopX,float stopY, Paint paint) 
	{
		// This entry lists only the four coordinates. The paint is still forwarded to the peer.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawLine("+startX+", "+startY+", "+stopX+", "+stopY+");");

		peer.drawLine(startX, startY, stopX, stopY, paint);
	}

	@Override public void drawLines(float[] pts, int offset, int count,Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawLines[1]("+pts+", "+offset+", "+count+", "+paint+");");

		peer.drawLines(pts, offset, count, paint);
	}

	@Override public void drawLines(float[] pts, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawLines[2]("+pts+", "+paint+");");

		peer.drawLines(pts, paint);
	}

	@Override public void drawOval(RectF oval, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawOval("+oval+", "+paint+");");

		peer.drawOval(oval, paint);
	}

	@Override public void drawPaint(Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPaint("+paint+");");

		peer.drawPaint(paint);
	}

	@Override public void drawPath(Path path, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPath[1]("+path+", "+paint+");");

		peer.drawPath(path, paint);
	}

	@Override public void drawPicture(Picture picture) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPicture[1]("+picture+");");

		peer.drawPicture(picture);
	}

	@Override public void drawPicture(Picture picture, Rect dst) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPicture[3]("+picture+", "+dst+");");

		peer.drawPicture(picture, dst);
	}

	@Override public void drawPicture(Picture picture, RectF dst) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPicture[2]("+picture+", "+dst+");");

		peer.drawPicture(picture, dst);
	}

	@Override public void drawPoint(float x, float y, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPoint("+x+", "+y+", "+paint+");");

		peer.drawPoint(x, y, paint);
	}

	@Override public void drawPoints(float[] pts, int offset, int count,Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPoints[1]("+pts+", "+offset+", "+count+", "+paint+");");

		peer.drawPoints(pts, offset, count, paint);
	}

	@Override public void drawPoints(float[] pts, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPoints[2]("+pts+", "+paint+");");

		peer.drawPoints(pts, paint);
	}

	@Override public void drawPosText(String text, float[] pos, Paint paint) 
	{
		// The text is wrapped in single quotes, so leading or trailing spaces in the drawn string
		// stay visible in the log.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPosText[2]('"+text+"', "+pos+", "+paint+");");

		peer.drawPosText(text, pos, paint);
	}

	@Override public void drawPosText(char[] text, int index, int count,float[] pos, Paint paint) 
	{
		// Only the drawn slice of the char array is built for the message. If index and count fall
		// outside the array, the String constructor throws IndexOutOfBoundsException before the
		// peer is called.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawPosText[1]('"+new String(text,index,count)+"', "+index+", "+count+", "+pos+", "+paint+");");

		peer.drawPosText(text, index, count, pos, paint);
	}

	@Override public void drawRGB(int r, int g, int b) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawRGB("+r+", "+g+", "+b+");");

		peer.drawRGB(r, g, b);
	}

	@Override public void drawRect(float left, float top, float right,float bottom, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawRect[3]("+left+", "+top+", "+right+", "+bottom+", "+paint+");");

		peer.drawRect(left, top, right, bottom, paint);
	}

	@Override public void drawRect(Rect r, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawRect[2]("+r+", "+paint+");");

		peer.drawRect(r, paint);
	}

	@Override public void drawRect(RectF rect, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawRect[1]("+rect+", "+paint+");");

		peer.drawRect(rect, paint);
	}

	@Override public void drawRoundRect(RectF rect, float rx, float ry,Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawRoundRect("+rect+", "+rx+", "+ry+", "+paint+");");

		peer.drawRoundRect(rect, rx, ry, paint);
	}

	@Override public void drawText(CharSequence text, int start, int end,float x, float y, Paint paint) 
	{
		// subSequence(start, end) logs just the characters being drawn. For text "Hello", start 1
		// and end 3, the entry shows 'el' followed by 1, 3. A null text throws here before any
		// forwarding.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawText[4]('"+text.subSequence(start, end)+"', "+start+", "+end+", "+x+", "+y+", "+paint+");");

		peer.drawText(text, start, end, x, y, paint);
	}

	@Override public void drawText(String text, float x, float y, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawText[2]('"+text+"', "+x+", "+y+", "+paint+");");

		peer.drawText(text, x, y, paint);
	}

	@Override public void drawText(String text, int start, int end, float x,float y, Paint paint) 
	{
		// Unlike drawText[4], this form logs the whole string and leaves the range to the numbers
		// after it. For "Hello", 1, 3 the entry reads 'Hello', 1, 3 while only "el" is drawn.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawText[3]('"+text+"', "+start+", "+end+", "+x+", "+y+", "+paint+");");

		
		peer.drawText(text, start, end, x, y, paint);
	}

	@Override public void drawText(char[] text, int index, int count, float x,float y, Paint paint) 
	{
		// The quoted part is the slice actually drawn, count characters starting at index. The
		// index and count are printed after it as well.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawText[1]('"+new String(text,index,count)+"', "+index+", "+count+", "+x+", "+y+", "+paint+");");

		peer.drawText(text, index, count, x, y, paint);
	}

	@Override public void drawTextOnPath(String text, Path path, float hOffset,float vOffset, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawTextOnPath[2]('"+text+"', "+path+", "+hOffset+", "+vOffset+", "+paint+");");

		peer.drawTextOnPath(text, path, hOffset, vOffset, paint);
	}

	@Override public void drawTextOnPath(char[] text, int index, int count,Path path, float hOffset, float vOffset, Paint paint) 
	{
		// The entry prints the drawn slice and index, but count does not appear among the listed
		// parameters.
		Log.i("[PdfCanvasLogger]",getCounter() + "drawTextOnPath[1]('"+new String(text,index,count)+"', "+index+", "+path+", "+hOffset+", "+vOffset+", "+paint+");");

		peer.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
	}

	@Override public void drawVertices(VertexMode mode, int vertexCount,float[] verts, int vertOffset, float[] texs, int texOffset,int[] colors, int colorOffset, short[] indices, int indexOffset,int indexCount, Paint paint) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "drawVertices("+mode+", "+vertexCount+", "+verts+", "+vertOffset+", "+texs+", "+texOffset+", "+colors+", "+colorOffset+", "+indices+", "+indexOffset+", "+indexCount+", "+paint+");");

		peer.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint);
	}

	@Override public boolean getClipBounds(Rect bounds) 
	{
		// getClipBounds fills bounds as an out-parameter. The peer is called first, so the logged
		// rect holds the filled values. The boolean result is returned but not written to the log.
		boolean ret =peer.getClipBounds(bounds);
		Log.i("[PdfCanvasLogger]",getCounter() + "getClipBounds();" + " -> "+bounds);

		return ret;
	}

	@Override public int getDensity()
	{
		int ret = peer.getDensity();
		// Query methods capture the peer's answer in ret before logging so the value can follow "
		// -> ". The entry therefore appears after the peer call has finished.
		Log.i("[PdfCanvasLogger]",getCounter() + "getDensity();" + " -> "+ret);
		return ret;
	}

	@Override public DrawFilter getDrawFilter() 
	{
		DrawFilter ret = peer.getDrawFilter();
		Log.i("[PdfCanvasLogger]",getCounter() + "getDrawFilter();" + " -> "+ret);
		return ret;
	}

	@Override public int getHeight() 
	{
		int ret = peer.getHeight();
		Log.i("[PdfCanvasLogger]",getCounter() + "getHeight();" + " -> "+ret);
		return ret;
	}

	@Override public void getMatrix(Matrix ctm) 
	{
		// The peer copies its current matrix into ctm, and only then is ctm printed. The entry
		// shows the peer's transform at this moment.
		peer.getMatrix(ctm);
		Log.i("[PdfCanvasLogger]",getCounter() + "getMatrix(ctm);" + " -> "+ctm);
	}

	@Override public int getSaveCount() 
	{
		// Unlike the other queries, this one logs before forwarding and does not record the
		// returned depth.
		Log.i("[PdfCanvasLogger]",getCounter() + "getSaveCount();");
		return peer.getSaveCount();
	}

	@Override public int getWidth() 
	{
		int ret =peer.getWidth();
		Log.i("[PdfCanvasLogger]",getCounter() + "getWidth();" + " -> "+ret);

		return ret;
	}

	@Override public boolean isOpaque()
	{
		boolean ret =peer.isOpaque();
		Log.i("[PdfCanvasLogger]",getCounter() + "isOpaque();" + " -> "+ret);
		return ret;
	}

	@Override public boolean quickReject(float left, float top, float right,float bottom, EdgeType type) 
	{
		// The peer's answer is computed first and shown after " -> ". True means the given area
		// lies entirely outside the current clip.
		boolean ret =peer.quickReject(left, top, right, bottom, type);
		Log.i("[PdfCanvasLogger]",getCounter() + "quickReject[3]("+left +", "+top +", "+right +", "+bottom +", "+type+");" + " -> "+ret);

		return ret;

	}

	@Override public boolean quickReject(Path path, EdgeType type) 
	{
		// The path is tested against the peer's clip, not against this wrapper's own Canvas state.
		boolean ret =peer.quickReject(path, type);
		Log.i("[PdfCanvasLogger]",getCounter() + "quickReject[2]("+path+", "+type+");" + " -> "+ret);

		return ret;

	}

	@Override public boolean quickReject(RectF rect, EdgeType type) 
	{
		boolean ret =peer.quickReject(rect, type);
		Log.i("[PdfCanvasLogger]",getCounter() + "quickReject[1]("+rect+", "+type+");" + " -> "+ret);

		return ret;
	}

	@Override public void restore() 
	{
		// Logging first means the entry is already written if the peer throws. Canvas.restore
		// throws, for example, when there are more restores than saves.
		Log.i("[PdfCanvasLogger]",getCounter() + "restore();");
		peer.restore();
	}

	@Override public void restoreToCount(int saveCount) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "restoreToCount("+saveCount+");");
		// saveCount should be a value returned earlier by save or saveLayer on this wrapper. Those
		// values are the peer's own counts, so they match the peer's stack.
		peer.restoreToCount(saveCount);
	}

	@Override public void rotate(float degrees) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "rotate("+degrees+");");
		peer.rotate(degrees);
	}

	@Override public int save() 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "save[1]();");
		// The peer's save count is returned unchanged, which keeps it usable with restoreToCount.
		return peer.save();
	}

	@Override public int save(int saveFlags)
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "save[2]("+saveFlags+");");
		return peer.save(saveFlags);
	}

	@Override public int saveLayer(float left, float top, float right,float bottom, Paint paint, int saveFlags)
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "saveLayer[2]("+left +", "+top +", "+right +", "+bottom +", "+paint +", "+saveFlags+");");

		// The returned count comes from the peer. Restoring to it removes this offscreen layer
		// from the peer's stack.
		return peer.saveLayer(left, top, right, bottom, paint, saveFlags);
	}

	@Override public int saveLayer(RectF bounds, Paint paint, int saveFlags) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "saveLayer[1]("+bounds+", "+paint+", "+saveFlags+");");
		// A null bounds is printed as "null" and forwarded as is. How the peer treats it is up to
		// Canvas.
		return peer.saveLayer(bounds, paint, saveFlags);
	}

	@Override public int saveLayerAlpha(float left, float top, float right,float bottom, int alpha, int saveFlags) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "saveLayerAlpha[2]("+left +", "+top +", "+right +", "+bottom +", "+alpha +", "+saveFlags+");");

		// The alpha value is logged as the raw int passed in and forwarded unchanged to the peer.
		return peer.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags);
	}

	@Override public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "saveLayerAlpha[1]("+bounds+", "+alpha+", "+saveFlags+");");

		return peer.saveLayerAlpha(bounds, alpha, saveFlags);
	}

	@Override public void scale(float sx, float sy) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "scale("+sx+", "+sy+");");

		// Scaling is applied to the peer's current matrix. Later draw calls forwarded to it are
		// scaled too.
		peer.scale(sx, sy);
	}

	// Logged only; the bitmap is not passed on to the wrapped canvas.
	@Override public void setBitmap(Bitmap bitmap) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "setBitmap("+bitmap+");");

	}

	@Override public void setDensity(int density)
	{	
		Log.i("[PdfCanvasLogger]",getCounter() + "setDensity("+density+");");
		// Only the peer's density changes. getDensity on this wrapper also reads the peer, so the
		// two stay consistent.
		peer.setDensity(density);	
	}

	@Override public void setDrawFilter(DrawFilter filter) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "setDrawFilter("+filter+");");

		// The filter is installed on the peer. getDrawFilter returns it from the peer afterwards.
		peer.setDrawFilter(filter);
	}

	@Override public void setMatrix(Matrix matrix) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "setMatrix("+matrix+");");

		// Unlike concat, this replaces the peer's whole transform rather than multiplying into it.
		// Any earlier translate, scale, rotate or skew is discarded.
		peer.setMatrix(matrix);
	}

	@Override public void skew(float sx, float sy) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "skew("+sx+", "+sy+");");

		// The skew factors are applied to the peer's current matrix. The log shows only the
		// factors, not the resulting transform.
		peer.skew(sx, sy);
	}

	@Override public void translate(float dx, float dy) 
	{
		Log.i("[PdfCanvasLogger]",getCounter() + "translate("+dx+", "+dy+");");

		// Like the other transform calls, the log entry comes before the peer moves its origin by
		// dx and dy.
		peer.translate(dx, dy);
	}

}
