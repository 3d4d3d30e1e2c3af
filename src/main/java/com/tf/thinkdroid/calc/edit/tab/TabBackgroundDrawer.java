/*
 * Draws one tab's background as an outline with sloped, stepped sides, sized in
 * density-independent units. updatePath rebuilds the path and the hit bounds from a rectangle.
 * draw fills the path with the owner's pressed or normal paint, depending on the selected flag,
 * and containsPoint tests against the bounds. updatePath must therefore run first for the other
 * two to give meaningful results.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.tf.thinkdroid.common.util.DensityUtils;

public final class TabBackgroundDrawer {
	EditorTabPaints owner;
	Path path;
	boolean selected;
	Rect bounds = new Rect();
	Paint paint;
	
	protected final void updatePath(int left, int top, int right, int bottom) {
		// Hit bounds run from y 0 down to bottom, between left and right.
		bounds.set(left, 0, right, bottom);

		float fLeft = (float)left;
		float fRight = (float)right;
		float fBottom = (float)bottom;
		
		float radius = DensityUtils.dpToPx(13.5f);
		float leftOffsetX = DensityUtils.dpToPx(8); 
		float leftOffsetY = DensityUtils.dpToPx(0.5f);
		float leftOffsetY2 = DensityUtils.dpToPx(1);
		float leftOffsetY3 = DensityUtils.dpToPx(1);
		float leftOffsetY4 = DensityUtils.dpToPx(1);
		float leftOffsetY5 = DensityUtils.dpToPx(2);
		float lefTopOffsetY = DensityUtils.dpToPx(24f);
		float bottomOffsetY = DensityUtils.dpToPx(1.5f);
		float bottomOffsetY2 = DensityUtils.dpToPx(2);
		float bottomOffsetY3 = DensityUtils.dpToPx(1);
		float bottomOffsetY4 = DensityUtils.dpToPx(1);
		float bottomOffsetY5 = DensityUtils.dpToPx(0.5f);
		
		final Path path = this.path;
		path.reset();
		path.moveTo(fLeft, fBottom);
		// The left side rises 24dp over 8dp, then five short steps (0.5, 1, 1, 1 and 2dp across)
		// round into the top edge; the right side mirrors them back down.
		path.rLineTo(leftOffsetX, -lefTopOffsetY);
		path.rLineTo(leftOffsetY, -bottomOffsetY);
		path.rLineTo(leftOffsetY2, -bottomOffsetY2);
		path.rLineTo(leftOffsetY3, -bottomOffsetY3);
		path.rLineTo(leftOffsetY4, -bottomOffsetY4);
		path.rLineTo(leftOffsetY5, -bottomOffsetY5);
		// Each side covers 8 + 0.5 + 1 + 1 + 1 + 2 = 13.5dp across, equal to radius, so
		// subtracting two radii makes the right side end exactly at right.
		path.rLineTo(fRight - fLeft - radius * 2, 0);
		path.rLineTo(leftOffsetY5, bottomOffsetY5);
		path.rLineTo(leftOffsetY4, bottomOffsetY4);
		path.rLineTo(leftOffsetY3, bottomOffsetY3);
		path.rLineTo(leftOffsetY2, bottomOffsetY2);
		path.rLineTo(leftOffsetY, bottomOffsetY);
		path.rLineTo(leftOffsetX, lefTopOffsetY);
		path.lineTo(fRight, fBottom);
		path.close();
	}

	public TabBackgroundDrawer(EditorTabPaints theme) {
		this.owner = theme;
		path = new Path();
		path.reset();
	}

	public final void setSelected(boolean isSelected) {
		if (selected == isSelected)
			return;
		selected = isSelected;
	}

	/** Fills the outline of the last updatePath; pressed while selected. */
	final void draw(android.graphics.Canvas canvas) {
		paint = selected ? owner.pressedPaint : owner.paint;
		canvas.drawPath(path, paint);
	}

	final boolean containsPoint(int x, int y) {
		// Passing (x, y) as a zero-size rectangle makes points on the right and bottom edges count
		// as inside, unlike Rect.contains(x, y).
		return bounds.contains(x, y, x, y);
	}
}
