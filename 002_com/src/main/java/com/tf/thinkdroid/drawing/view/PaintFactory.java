package com.tf.thinkdroid.drawing.view;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;
import com.tf.thinkdroid.renderer.NativePath;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * This class provides a factory of Paint for ShapeRenderer
 */
public class PaintFactory extends ZenrefenStub {

	protected PaintFactory() {
	}

	/**
	 * Native fill paint creation for a shape of the given width and height. cancelInfo is passed
	 * so long-running fills can be interrupted.
	 */
	public static native NativePaint createFillPaint(NativeCanvas canvas, IShape shape, FillFormat fillFormat, float width,
			float height, IDrawingCancelInfo cancelInfo);

	/**
	 * Variant that takes a paint to fill in plus the shape geometry and shade path.
	 */
	public static native NativePaint createFillPaint(NativeCanvas canvas, IShape shape, FillFormat fillFormat, float width,
			float height, IDrawingCancelInfo cancelInfo,
			NativePaint outPaint, GeneralPath shapeGP, NativePath shadePath);

    /**
     * Native fill of a shade rectangle for a shape, relative to the drawing rectangle jDR.
     */
    public static native void fillShadeToTitle(NativeCanvas canvas, Rectangle shadeR, IShape shape, boolean rotateWithShape, Rectangle jDR);
}
