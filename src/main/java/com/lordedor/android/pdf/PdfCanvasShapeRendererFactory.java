package com.lordedor.android.pdf;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.DrawableFactory;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;

/**
 * This factory creates PDF renderers. Group shapes go to GroupDrawable, which reuses this factory
 * for its children.
 */
public class PdfCanvasShapeRendererFactory extends ShapeRendererFactory {

	private static DrawableFactory instance;

	/**
	 * Protected; the factory is used through its static create method.
	 */
	protected PdfCanvasShapeRendererFactory() {
	}

	public static IShapeRenderer create(IShape shape) {
		return shape == null ? null : PdfCanvasShapeRenderer.create$(shape);
	}

	/**
	 * Returns a shape drawer for the specified shape. The singleton is created lazily without
	 * synchronization, so concurrent first calls can create more than one instance.
	 */
	public static ShapeDrawer2 createRenderer(IShape s) {
		if (s == null) {
			return null;
		}
		if (instance == null) {
			instance = new DrawableFactory() {
				@Override
				public ShapeDrawer2 createDrawable(IShape shape) {
					return createRenderer(shape);
				}
			};
		}

		ShapeDrawer2 draw;
		if (s instanceof GroupShape) {
			draw = new GroupDrawable((GroupShape) s, instance);
		} else {
			draw = new PdfCanvasShapeRenderer(s);
		}

		return draw;
	}
}
