package com.tf.thinkdroid.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.tf.thinkdroid.renderer.jproxy.ZenrefenUtil;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A canvas that draws on an Android Canvas, given or built over a Bitmap.
 */
public class NativeCanvas extends ZenrefenStub {
	
	/**
	 * Flag values are passed to save(int); the REGION_OP_ values are a separate code set and are
	 * not combined with them.
	 */
	public static final int ALL_SAVE_FLAG = 0x1F;

	public static final int CLIP_SAVE_FLAG = 0x2;
	
	public static final int HAS_ALPHA_LAYER_SAVE_FLAG = 0x04;
	
	public static final int REGION_OP_DIFFERENCE = 0;

	public static final int REGION_OP_INTERSECT = 1;

	public static final int REGION_OP_UNION = 2;

	public static final int REGION_OP_XOR = 3;

	public static final int REGION_OP_REVERSE_DIFFERENCE = 4;

	public static final int REGION_OP_REPLACE = 5;
	
	/**
	 * Set through ZenrefenUtil.setPdfFactory, which enables the check only while a PDF factory is
	 * registered.
	 */
	private static boolean pdfCheck;

	protected Canvas canvas;

	public static void enablePdfCheck(boolean enable) {
		pdfCheck = enable;
	}

	/**
	 * With the PDF check on, a PDF page canvas gets the canvas of the registered PDF factory.
	 */
	public static NativeCanvas create$(Canvas canvasDelegate) {
		if (pdfCheck) {
			NativeCanvas pdfCanvas = ZenrefenUtil.createNativeCanvas(canvasDelegate);
			if (pdfCanvas != null) {
				return pdfCanvas;
			}
		}
		NativeCanvas c = new NativeCanvas();
		c.canvas = canvasDelegate;
		return c;
	}
	
	public static NativeCanvas create$(Bitmap bitmap) {
		return create$(new Canvas(bitmap));
	}

	protected NativeCanvas() {
	}

	public void drawLine(float x1, float y1, float x2, float y2,
			NativePaint paint) {
		canvas.drawLine(x1, y1, x2, y2, paint.paint);
	}

	public void drawRect(float left, float top, float right, float bottom, NativePaint paint) {
		canvas.drawRect(left, top, right, bottom, paint.paint);
	}

	public void drawPath(NativePath nativePath, NativePaint nativePaint) {
		canvas.drawPath(nativePath.path, nativePaint.paint);
	}

	public void drawBitmap(Bitmap nativeBitmap, float left, float top, NativePaint paint) {
		canvas.drawBitmap(nativeBitmap, left, top, paint == null ? null : paint.paint);
	}

	public void drawBitmap(Bitmap nativeBitmap, float left, float top, float right, float bottom, NativePaint paint) {
		canvas.drawBitmap(nativeBitmap, null, new RectF(left, top, right, bottom), paint == null ? null : paint.paint);
	}
	
	public boolean clipRect(float left, float top, float width, float height) {
		return canvas.clipRect(left, top, left + width, top + height);
	}

	public boolean clipRect(Rectangle rect) {
		return canvas.clipRect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
	}

	public boolean clipRect(Rectangle2D rect) {
		return canvas.clipRect((float) rect.getMinX(), (float) rect.getMinY(), (float) rect.getMaxX(), (float) rect.getMaxY());
	}

	public void drawColor(int color) {
		canvas.drawColor(color);
	}

	public void scale(float sx, float sy) {
		canvas.scale(sx, sy);
	}

	public void translate(float dx, float dy) {
		canvas.translate(dx, dy);
	}
	
	public void restore() {
		canvas.restore();
	}

	/**
	 * Pass a count returned by save or save(int) to unwind every save made after it.
	 */
	public void restoreToCount(int saveCount) {
		canvas.restoreToCount(saveCount);
	}
	
	public int save() {
		return canvas.save();
	}

	/**
	 * Every save keeps both the matrix and the clip, whatever the flags.
	 */
	public int save(int saveFlags) {
		return canvas.save();
	}

	/**
	 * Lets go of the Android canvas; the canvas is not used after this.
	 */
	public void dispose() {
		canvas = null;
	}
	
	public android.graphics.Canvas getAndroidCanvas() {
		return canvas;
	}
}
