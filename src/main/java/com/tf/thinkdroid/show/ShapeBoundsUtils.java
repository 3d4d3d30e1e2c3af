package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRectBounds;
import com.tf.show.doc.Slide;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Places shapes that are inserted or pasted into a slide: inside the slide, and not exactly over a
 * shape that is already there.
 */
public final class ShapeBoundsUtils {

	/** A shape that would lie exactly over another moves by this part of the slide's width. */
	private static final int OFFSET_STEPS = 40;

	private ShapeBoundsUtils() {
	}

	/**
	 * The bounds made to fit the current slide: a shape larger than the slide is scaled down to
	 * it (keeping its proportions), and a shape over an edge is moved in. Bounds that are not
	 * rectangular are returned as they are.
	 */
	public static ShapeBounds fitBoundsToPaper(ShowActivity activity, int shapeType, ShapeBounds bounds) {
		Slide slide = activity.getCurrentSlide();
		if (slide == null || !(bounds instanceof RectangularBounds)) {
			return bounds;
		}
		Dimension paper = slide.getPaperSize();
		Rectangle rect = ((RectangularBounds) bounds).toRectangle();
		if (rect.width > paper.width || rect.height > paper.height) {
			double scale = Math.min((double) paper.width / Math.max(rect.width, 1),
					(double) paper.height / Math.max(rect.height, 1));
			rect.width = (int) Math.round(rect.width * scale);
			rect.height = (int) Math.round(rect.height * scale);
		}
		rect.x = Math.max(0, Math.min(rect.x, paper.width - rect.width));
		rect.y = Math.max(0, Math.min(rect.y, paper.height - rect.height));
		return new RectangularBounds(rect);
	}

	/**
	 * The bounds moved down and right, a step at a time, while another shape of the container
	 * starts at the same place; a step that would leave the paper is not taken.
	 */
	public static ShapeBounds offsetOverlappingBounds(long shapeId, IShapeContainer container, Dimension paper,
			ShapeBounds bounds) {
		if (container == null || !(bounds instanceof RectangularBounds)) {
			return bounds;
		}
		Rectangle rect = ((RectangularBounds) bounds).toRectangle();
		int step = Math.max(1, paper.width / OFFSET_STEPS);
		while (startsAtShape(shapeId, container.getShapeCollection(), rect.x, rect.y)
				&& rect.x + step + rect.width <= paper.width && rect.y + step + rect.height <= paper.height) {
			rect.x += step;
			rect.y += step;
		}
		return new RectangularBounds(rect);
	}

	private static boolean startsAtShape(long shapeId, ShapeCollection shapes, int x, int y) {
		for (int i = 0; i < shapes.size(); i++) {
			IShape other = shapes.getShape(i);
			if (other != null && other.getShapeID() != shapeId && other.getBounds() instanceof ShapeRectBounds) {
				Rectangle r = ((ShapeRectBounds) other.getBounds()).getRectangle(other);
				if (r.x == x && r.y == y) {
					return true;
				}
			}
		}
		return false;
	}
}
