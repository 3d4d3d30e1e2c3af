package com.lordedor.android.pdf;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;

public class PdfCanvasShapeRendererFactory extends ShapeRendererFactory {
	/**
	 * Protected; the factory is used through its static create method.
	 */
	protected PdfCanvasShapeRendererFactory() {
	}

	public static native IShapeRenderer create(IShape shape);
}
