/*
 * Converts a drawing shape's twip-based bounds into a pixel rectangle at a given scale, optionally
 * widened to a minimum size, and tells whether a shape shows an image through its fill, type or
 * line. The overloads without a Context pass null, which skips the table re-layout done by the
 * Context variant.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.graphics.RectF;

import com.tf.drawing.IClientBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RectConvertible;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.show.graphics.ShowTableBounds;

import java.awt.Rectangle;

public final class ShowShapeUtils {
	
	private ShowShapeUtils() {
	}
	
	/**
	 * Same as getBounds without a Context, so table shapes keep their stored size.
	 */
	public static RectF getTextBoxBounds(IShape shape, RectF bounds, float scale) {
		return getBounds(shape, bounds, scale);
	}
	
	public static void getBounds(IShape shape, RectF bounds, float scale, float minWidth, float minHeight) {
		getBounds(null, shape, bounds, scale, minWidth, minHeight);
	}
	
	/**
	 * Widens the bounds around their center to at least the given minimum size.
	 */
	public static RectF getBounds(Context context, IShape shape, RectF bounds, float scale,
			float minWidth, float minHeight) {
		
		bounds = getBounds(context, shape, bounds, scale);
		
		// A side narrower than the minimum grows evenly about its center: left 10 and right 14
		// with minWidth 10 give center 12 and bounds 7 to 17.
		float l = bounds.left, r = bounds.right;
		if ((r - l) < minWidth) {
			float center = (l + r) *.5f;
			float halfWidth = minWidth *.5f;
			l = center - halfWidth;
			r = center + halfWidth;
		}
		bounds.left = l;
		bounds.right = r;
		
		float t = bounds.top, b = bounds.bottom;
		if ((b - t) < minHeight) {
			float center = (t + b) *.5f;
			float halfHeight = minHeight *.5f;
			t = center - halfHeight;
			b = center + halfHeight;
		}
		bounds.top = t;
		bounds.bottom = b;
		
		return bounds;
	}
	
	public static RectF getBounds(IShape shape, RectF bounds, float scale) {
		return getBounds(null, shape, bounds, scale);
	}
	
	/**
	 * Returns the shape bounds in pixels; a table shape also gets its bounds updated to the laid out table size.
	 */
	public static RectF getBounds(Context context, IShape shape, RectF bounds, float scale) {
		float l = 0, t = 0, r, b; 
		// Pixels per twip at this scale; every twip coordinate below is multiplied by it.
		final float zoom = ShowUtils.twipToPixel(1) * scale;
		IClientBounds boundary = shape.getBounds();	
		if (boundary instanceof RectConvertible) {
			Rectangle rect = ((RectConvertible)boundary).toRectangle(shape);
			l = rect.x * zoom;
			t = rect.y * zoom;
			
			// Here the context must be a ShowActivity. The table is laid out again, and its
			// measured pixel size, converted back to twips, replaces the stored width and height
			// on a cloned bounds object written into the shape.
			if(shape instanceof ShowTableShape && context != null) {
				ShowTableBounds curBounds = ShowTableBounds.create$(
					((ShowActivity)context).getRootViewFactory(),
					(ShowTableShape)shape);
			
				Rectangle newRect = curBounds.getBounds().toRectangle(shape);
				b = (rect.y + ShowUtils.pixelToTwip(newRect.height)) * zoom;
				r = (rect.x + ShowUtils.pixelToTwip(newRect.width)) * zoom;
				
				RectangularBounds rectBounds = ((RectangularBounds) boundary).clone2();
				rectBounds.setWidth(Math.round(ShowUtils.pixelToTwip(newRect.width)));
				rectBounds.setHeight(Math.round(ShowUtils.pixelToTwip(newRect.height)));
				shape.setBounds(rectBounds);
			} else {
				b = ((rect.y + rect.height) * zoom);
				r = ((rect.x + rect.width) * zoom);
			}
		} else {
			// Bounds that can't convert to a rectangle become a 1440-twip (one inch) square at the
			// origin.
			r = (1440) * zoom;
			b = (1440) * zoom;
		}
		
		// A given RectF is overwritten and returned; null gets a new one.
		if (bounds == null) {
			bounds = new RectF();
		}
		
		bounds.set(l, t, r, b);

		return bounds;
	}

	/**
	 * Fill types 1 to 3, a picture shape type, or line types 1 to 3 count as an image; fill and
	 * line are checked only when the shape reports them OK.
	 */
	public static boolean containsImage(IShape shape) {
		if (shape.isFillOK()) {
			switch (shape.getFillFormat().getType()) {
				case 1:
				case 2:
				case 3:
					return true;
			}
		}
		
		if (ShapeTypeUtils.isPictureShape(shape.getShapeType())) {
			return true;
		}
		
		if (shape.isStrokeOK()) {
			switch (shape.getLineFormat().getType()) {
				case 1:
				case 2:
				case 3:
					return true;
			}				
		}
		
		return false;
	}
}
