/*
 * Draws one slide shape onto a NativeCanvas, skipped when it falls outside an optional clip
 * rectangle. Any animation bitmap registered for the shape's ID first runs its entrance or exit
 * effect on the underlying Android canvas, and then the shape's renderer draws over it. The
 * renderer factory and both effect objects are created once per instance and reused by every
 * drawShape call.
 */
package com.lordedor.show.animation;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowShapeUtils;
import com.tf.thinkdroid.show.graphics.ShowShapeRendererFactory;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Rectangle;

/**
 * Draw IShape with NativeCanvas
 */
public class AnimationDirectShapeRenderer {
	private final Context mContext;
	private ShowShapeRendererFactory mFactory = null;
	private AnimationEffectEntrance mEffectEntrance = null;
	private AnimationEffectExit mEffectExit = null;
	
	/**
	 * Create a new renderer
	 * @param context
	 */
	public AnimationDirectShapeRenderer(Context context) {
		mContext = context;
		// The context must be a ShowActivity, because the factory is built from that activity's
		// root view factory; any other Context makes this cast throw ClassCastException.
		mFactory = ShowShapeRendererFactory.create$(((ShowActivity)mContext).getRootViewFactory());
		mEffectEntrance = new AnimationEffectEntrance();
		mEffectExit = new AnimationEffectExit();
	}
	
	/**
	 * Draw the given shape
	 * @param canvas
	 * @param shape
	 * @param logicalClipRect
	 */
	public void drawShape(NativeCanvas canvas, IShape shape, Rect logicalClipRect) {
		Rectangle boundRect = SlideImageRenderer.computeShapeBounds(mContext, shape);
		// a shape without a rectangle of its own (not placed on the slide) is not drawn
		if (boundRect == null) {
			return;
		}
		Rect logicalShapeRect = toRect(boundRect);

		// A null clip means no culling. Otherwise the shape is drawn only when its integer bounds
		// overlap the clip, and rectangles that merely share an edge do not count as intersecting.
		if (logicalClipRect == null || Rect.intersects(logicalClipRect, logicalShapeRect)) {
			// render
			IShapeRenderer<?> shapeRenderer = mFactory.createShapeRenderer(shape, false, false);
			// Hidden shapes, and shapes for which the factory returns no renderer, are skipped.
			if (true != shape.isHidden() && null != shapeRenderer) {
				try {
					RectF logicalViewRect = new RectF();
					// Fills logicalViewRect with the shape's bounds at scale 1.0; it is passed to
					// draw as the second rectangle, next to the clip-tested bounds.
					ShowShapeUtils.getBounds(mContext, shape, logicalViewRect, 1.0f);
					
					// The effect runs before shapeRenderer.draw, so the shape is painted over
					// whatever the effect drew. Preset classes other than Entr and Exit run no
					// effect.
					AnimationBitmap animBitmap = AnimationBitmapManager.getAnimBitmap(shape.getShapeID());
					if (null != animBitmap) {
						if (animBitmap.GetPresetClass() == AnimationBitmap.AnimPresetClass.Entr)
							mEffectEntrance.RunEffect(canvas.getAndroidCanvas(), animBitmap, null);
						else if (animBitmap.GetPresetClass() == AnimationBitmap.AnimPresetClass.Exit)
							mEffectExit.RunEffect(canvas.getAndroidCanvas(), animBitmap, null);
					}
					
					shapeRenderer.draw(canvas, PaintUtils.toRectangle(logicalShapeRect), PaintUtils.toRectangle(logicalViewRect));
				} catch (Throwable t) {
					// Any Throwable from this shape is printed and swallowed, so the caller's
					// drawing pass goes on with the next shape.
					t.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Convert boundRect to androidRect
	 * @param boundRect
	 * @return
	 */
	private Rect toRect(Rectangle boundRect) {
		// Converts from origin-plus-size form to edge form: x=10, y=20, width=5, height=8 gives
		// left 10, top 20, right 15, bottom 28.
		return new Rect(
			(int) (boundRect.getX()),
			(int) (boundRect.getY()),
			(int) (boundRect.getX() + boundRect.getWidth()),
			(int) (boundRect.getY() + boundRect.getHeight())
		);
	}
}
