package com.tf.thinkdroid.renderer;

import android.graphics.Canvas;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.renderer.Attr;

import zenrefen.jni.ZenrefenStub;

/**
 * Java stub for a native renderer that draws onto the Android Canvas passed at creation; call
 * dispose when finished with it.
 */
public class AndroidRenderer extends ZenrefenStub {
	protected AndroidRenderer() {

	}

	public static native AndroidRenderer create$(Canvas androidCanvas);

	public static native void init(AndroidRenderer thiz, Canvas androidCanvas);

	public native void setAttr(Attr attr);

	public native Attr newAttr();

	public native void drawLine(float x1, float y1, float x2, float y2);

	/**
	 * Each successful pushClip should be matched by one popClip so clip state stays balanced.
	 */
	public native boolean pushClip(int x, int y, int width, int height);

	public native void popClip();

	public native void setAntialiasing(boolean antialias);

	public native void setCancelInfo(IDrawingCancelInfo info);

	public native void dispose();
}
