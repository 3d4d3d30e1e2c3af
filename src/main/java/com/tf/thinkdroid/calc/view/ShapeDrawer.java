package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;

import java.util.HashMap;

/**
 * Draws the shapes of a pane over its cells. Each shape is placed from its cell anchor through
 * the sheet layout and drawn by a drawing ShapeDrawer, kept per shape until it is invalidated.
 */
public class ShapeDrawer {

	public final HashMap<IShape, com.tf.thinkdroid.drawing.view.ShapeDrawer> shapeCache =
			new HashMap<IShape, com.tf.thinkdroid.drawing.view.ShapeDrawer>();
	public CVSheet sheet;

	private SheetLayout layout;
	private int clipWidth;
	private int clipHeight;

	/**
	 * The drawer of the sheet view with the given pane index (3 for a thumbnail).
	 */
	public ShapeDrawer(Context context, int sheetIndex) {
	}

	public final void setLayout(SheetLayout layout) {
		this.layout = layout;
		if (layout.sheet != sheet) {
			clearCaches();
			sheet = layout.sheet;
		}
	}

	public final void setViewState(SheetLayout layout) {
		setLayout(layout);
	}

	public final void setSize(int width, int height) {
		setClipSize(width, height);
	}

	/**
	 * While set (printing and export), every shape is drawn by a drawer made for this drawing, so
	 * nothing drawn for the page stays in the view's cache.
	 */
	public final void setForceFlat(boolean forceFlat) {
		this.forceFlat = forceFlat;
	}

	private boolean forceFlat;

	public final void setClipSize(int width, int height) {
		clipWidth = width;
		clipHeight = height;
	}

	public final void clearCaches() {
		shapeCache.clear();
	}

	/** Drops the drawers of picture shapes, whose images were made for the old zoom. */
	public final void clearPictures() {
		java.util.Iterator<IShape> shapes = shapeCache.keySet().iterator();
		while (shapes.hasNext()) {
			if (com.tf.drawing.util.ShapeUtil.isPictureType(shapes.next().getShapeType())) {
				shapes.remove();
			}
		}
	}

	public final boolean isCached(IShape shape) {
		return shapeCache.containsKey(shape);
	}

	public final void invalidateShape(IShape shape) {
		shapeCache.remove(shape);
	}

	public final void draw(Canvas canvas, GridLayout state) {
		drawShapes(canvas, state, true);
	}

	/**
	 * Draws the visible shapes of the pane's sheet.
	 *
	 * @param skipHidden whether shapes marked hidden are left out
	 */
	public final void drawShapes(Canvas canvas, GridLayout grid, boolean skipHidden) {
		SheetLayout layout = grid.layout != null ? grid.layout : this.layout;
		CVSheet sheet = grid.sheet != null ? grid.sheet : layout.sheet;
		ShapeCollection shapes = sheet.getShapes();
		int count = shapes == null ? 0 : shapes.getShapeCount();
		if (count == 0) {
			return;
		}
		// the sheet pixel at the pane's top left corner
		float top = layout.rowPixelSpan(grid.topRow, false) + grid.topOffset;
		float left = layout.columnPixelSpan(grid.leftColumn, false) + grid.leftOffset;
		int w = clipWidth > 0 ? clipWidth : canvas.getWidth();
		int h = clipHeight > 0 ? clipHeight : canvas.getHeight();
		Rect view = new Rect(0, 0, w, h);
		for (int i = 0; i < count; i++) {
			IShape shape = shapes.getShape(i);
			if (skipHidden && shape.isHidden() || !(shape.getBounds() instanceof ShapeBounds)) {
				continue;
			}
			RectF bounds = layout.toPixelRectF((ShapeBounds) shape.getBounds(), false);
			bounds.offset(-left, -top);
			if (!RectF.intersects(bounds, new RectF(view))) {
				continue;
			}
			com.tf.thinkdroid.drawing.view.ShapeDrawer drawer = forceFlat ? null : shapeCache.get(shape);
			if (drawer == null) {
				drawer = new com.tf.thinkdroid.drawing.view.ShapeDrawer(shape);
				if (!forceFlat) {
					shapeCache.put(shape, drawer);
				}
			}
			drawer.draw(canvas, view, bounds);
		}
	}
}
