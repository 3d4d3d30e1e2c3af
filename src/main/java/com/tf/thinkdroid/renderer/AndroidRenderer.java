package com.tf.thinkdroid.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.renderer.Attr;

import zenrefen.jni.ZenrefenStub;

/**
 * A renderer that draws onto the Android Canvas passed at creation; call dispose when finished
 * with it.
 */
public class AndroidRenderer extends ZenrefenStub {
	private Canvas canvas;
	private Attr attr;
	private final Paint paint = new Paint();
	private IDrawingCancelInfo cancelInfo;

	protected AndroidRenderer() {

	}

	public static AndroidRenderer create$(Canvas androidCanvas) {
		AndroidRenderer renderer = new AndroidRenderer();
		init(renderer, androidCanvas);
		return renderer;
	}

	/**
	 * Points the renderer at another canvas, with a fresh attribute.
	 */
	public static void init(AndroidRenderer thiz, Canvas androidCanvas) {
		thiz.canvas = androidCanvas;
		thiz.attr = AndroidAttr.create$();
	}

	public void setAttr(Attr attr) {
		this.attr = attr;
	}

	public Attr newAttr() {
		return AndroidAttr.create$();
	}

	/**
	 * Draws with the color and stroke width of the current attribute; nothing is drawn once the
	 * drawing is canceled.
	 */
	public void drawLine(float x1, float y1, float x2, float y2) {
		if (cancelInfo != null && cancelInfo.isCanceled()) {
			return;
		}
		paint.setColor(attr.getColor());
		paint.setStrokeWidth(attr.getStroke().getStrokeWidth());
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Each successful pushClip should be matched by one popClip so clip state stays balanced.
	 * Returns false when the clip left is empty.
	 */
	public boolean pushClip(int x, int y, int width, int height) {
		canvas.save();
		if (!canvas.clipRect(x, y, x + width, y + height)) {
			canvas.restore();
			return false;
		}
		return true;
	}

	public void popClip() {
		canvas.restore();
	}

	public void setAntialiasing(boolean antialias) {
		paint.setAntiAlias(antialias);
	}

	public void setCancelInfo(IDrawingCancelInfo info) {
		cancelInfo = info;
	}

	/**
	 * Lets go of the canvas; the renderer is not used after this.
	 */
	public void dispose() {
		canvas = null;
		cancelInfo = null;
	}
}
