package com.lordedor.android.pdf;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.DrawableFactory;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;

/**
 * This factory creates PDF renderers. Group shapes go to GroupDrawable, which reuses this factory
 * for its children.
 */
public class PdfCanvasShapeRendererFactory extends DrawableFactory {

	private static PdfCanvasShapeRendererFactory instance;
	
	/**
	 * The singleton is created lazily without synchronization, so concurrent first calls can
	 * create more than one instance.
	 */
	public static ShapeDrawer2 create(IShape s) {
		if (instance == null) {
			instance = new PdfCanvasShapeRendererFactory();
		}
		
		return instance.createRenderer(s);
	}
	
	/**
	 * Returns a shape drawer for the specified shape.
	 */
	public final ShapeDrawer2 createRenderer(IShape s) {
        if (s == null) {
            return null;
        }

        ShapeDrawer2 draw;
        if (s instanceof GroupShape) {
            draw = new GroupDrawable((GroupShape) s, this);
        } else {
            draw = new PdfCanvasShapeRenderer(s);
        }

        return draw;
    }
}
