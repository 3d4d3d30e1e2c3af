package com.tf.thinkdroid.renderer;

import android.graphics.Canvas;

import com.tf.common.renderer.Attr;

import zenrefen.jni.ZenrefenStub;

/**
 * Stub for a native factory that makes renderers and attributes; the antialiasing flag it holds is
 * read back by isAntialiasing.
 */
public class AndroidRendererFactory extends ZenrefenStub {

	protected AndroidRendererFactory() {

	}

	public native boolean isAntialiasing();

	public native void setAntialiasing(boolean antialiasing);

	public native Attr newAttr();

	public native float getDensity();

	public native AndroidRenderer newRenderer(Canvas androidCanvas);

	public static native AndroidRendererFactory create$();
}
