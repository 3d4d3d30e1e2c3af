package com.lordedor.android.pdf;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.IShapeTextRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class PdfCanvasShapeRenderer extends ZenrefenStub implements IShapeRenderer {

	protected PdfCanvasShapeRenderer() {
	}

	public native void draw(NativeCanvas canvas, Rectangle bound);

	/**
	 * Same as the two-argument draw, with an extra rectangle passed through.
	 */
	public native void draw(NativeCanvas canvas, Rectangle bound, Rectangle rect);

	/**
	 * Instances come from this static factory, since the constructor is protected.
	 */
	public static native PdfCanvasShapeRenderer create$(IShape shape);

	public native void setShapeTextRenderer(IShapeTextRenderer textRenderer);

	public native void setCancelInfo(IDrawingCancelInfo cancelInfo);

}
