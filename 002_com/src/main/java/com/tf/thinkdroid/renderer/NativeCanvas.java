package com.tf.thinkdroid.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Java stub for a native canvas, built either around an Android Canvas or over a Bitmap.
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
	public static native void enablePdfCheck(boolean enable);

	public static native NativeCanvas create$(Canvas canvasDelegate);
	
	public static native NativeCanvas create$(Bitmap bitmap);

	protected NativeCanvas() {
	}

	public native void drawLine(float x1, float y1, float x2, float y2,
			NativePaint paint);

	public native void drawRect(float left, float top, float right, float bottom, NativePaint paint);

	public native void drawPath(NativePath nativePath, NativePaint nativePaint);

	public native void drawBitmap(Bitmap nativeBitmap, float left, float top, NativePaint paint);

	public native void drawBitmap(Bitmap nativeBitmap, float left, float top, float right, float bottom, NativePaint paint);
	
	public native boolean clipRect(float left, float top, float width, float height);

	public native boolean clipRect(Rectangle rect);

	public native boolean clipRect(Rectangle2D rect);

	public native void drawColor(int color);

	public native void scale(float sx, float sy);

	public native void translate(float dx, float dy);
	
	public native void restore();

	/**
	 * Pass a count returned by save or save(int) to unwind every save made after it.
	 */
	public native void restoreToCount(int saveCount);
	
	public native int save();

	public native int save(int saveFlags);

	public native void dispose();
	
	public native android.graphics.Canvas getAndroidCanvas();
}
