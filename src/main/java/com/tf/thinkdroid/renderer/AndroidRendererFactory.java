package com.tf.thinkdroid.renderer;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.tf.common.renderer.Attr;

import zenrefen.jni.ZenrefenStub;

/**
 * Makes renderers and attributes; the antialiasing flag it holds is read back by isAntialiasing.
 */
public class AndroidRendererFactory extends ZenrefenStub {

	private boolean antialiasing;

	protected AndroidRendererFactory() {

	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	public Attr newAttr() {
		return AndroidAttr.create$();
	}

	/**
	 * The logical density of the screen, 1.0 on a 160 dpi screen.
	 */
	public float getDensity() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * A renderer on the canvas that antialiases as this factory is set to.
	 */
	public AndroidRenderer newRenderer(Canvas androidCanvas) {
		AndroidRenderer renderer = AndroidRenderer.create$(androidCanvas);
		renderer.setAntialiasing(antialiasing);
		return renderer;
	}

	public static AndroidRendererFactory create$() {
		return new AndroidRendererFactory();
	}
}
