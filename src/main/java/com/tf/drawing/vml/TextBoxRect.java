/*
 * Parses a VML text-box attribute into edge formulas and resolves the first rectangle into pixel
 * bounds for a shape. The constructor splits the text on ";" and then on ","; getRect evaluates
 * the four edges against the shape, maps them through the shape's coordinate space into the given
 * bounds and rounds the corners. computeRect, getRectangle, resolve and both getTextBoxBounds
 * overloads all delegate to getRect.
 */
package com.tf.drawing.vml;

import com.tf.drawing.Argument;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.IShape;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The text rectangle of a shape, as VML gives it: left, top, right and bottom in the coordinate
 * space of the shape's geometry, each a formula argument; several rectangles are separated by
 * ";" and the first is used.
 */
public class TextBoxRect implements Serializable {

	private static final long serialVersionUID = 8733289768009564391L;

	/** The whole shape. */
	public static final TextBoxRect DEFAULT = new TextBoxRect("0,0,width,height");

	/**
	 * Starts empty, so an instance from the no-argument constructor makes getRect return a copy of
	 * the bounds.
	 */
	public TextBoxBounds[] textBoxBounds = new TextBoxBounds[0];

	public TextBoxRect() {
	}

	public TextBoxRect(String text) {
		// StringTokenizer drops empty tokens, so "a;;b" yields two rectangles, not three.
		StringTokenizer rects = new StringTokenizer(text, ";");
		textBoxBounds = new TextBoxBounds[rects.countTokens()];
		for (int i = 0; i < textBoxBounds.length; i++) {
			// The -1 limit keeps trailing empty parts; edges past the last part become 0, so
			// "0,0,width" gets a bottom of 0, and parts after the fourth are ignored.
			String[] parts = rects.nextToken().split(",", -1);
			Argument[] args = new Argument[4];
			for (int j = 0; j < 4; j++) {
				args[j] = j < parts.length ? Argument.parse(parts[j]) : new Argument(0);
			}
			textBoxBounds[i] = new TextBoxBounds(args[0], args[1], args[2], args[3]);
		}
	}

	/**
	 * The text rectangle for the shape inside the given bounds. Without rectangles, the bounds.
	 */
	public Rectangle getRect(IShape shape, Rectangle bounds, boolean aspect) {
		if (textBoxBounds == null || textBoxBounds.length == 0) return new Rectangle(bounds);
		TextBoxBounds tb = textBoxBounds[0];
		// The same map is handed to all four getValue calls of this one resolution.
		HashMap cache = new HashMap();
		double l = tb.left.getValue(shape, aspect, bounds, cache);
		double t = tb.top.getValue(shape, aspect, bounds, cache);
		double r = tb.right.getValue(shape, aspect, bounds, cache);
		double b = tb.bottom.getValue(shape, aspect, bounds, cache);
		// Without a shape the default coordinate space maps the edges.
		CoordinateSpace space = shape != null ? shape.getCoordinateSpace() : CoordinateSpace.DEFAULT_SPACE;
		// Edges are ordered before mapping, so a rectangle written right to left or bottom to top
		// resolves the same as its ordered form.
		double x1 = space.mapX(Math.min(l, r), bounds.x, bounds.width);
		double y1 = space.mapY(Math.min(t, b), bounds.y, bounds.height);
		double x2 = space.mapX(Math.max(l, r), bounds.x, bounds.width);
		double y2 = space.mapY(Math.max(t, b), bounds.y, bounds.height);
		// Corners are rounded separately and the size is taken from them: x1 1.4 and x2 3.6 give x
		// 1 and width 4 - 1 = 3, where rounding the width 2.2 would give 2.
		int x = (int) Math.round(x1), y = (int) Math.round(y1);
		return new Rectangle(x, y, (int) Math.round(x2) - x, (int) Math.round(y2) - y);
	}

	public Rectangle computeRect(IShape shape, Rectangle bounds, boolean aspect) {
		return getRect(shape, bounds, aspect);
	}

	public Rectangle getRectangle(IShape shape, Rectangle bounds, boolean aspect) {
		return getRect(shape, bounds, aspect);
	}

	public Rectangle resolve(IShape shape, Rectangle bounds, boolean aspect) {
		return getRect(shape, bounds, aspect);
	}

	public Rectangle getTextBoxBounds(IShape shape, Rectangle bounds, boolean aspect) {
		return getRect(shape, bounds, aspect);
	}

	/**
	 * Evaluates without aspect.
	 */
	public Rectangle getTextBoxBounds(IShape shape, Rectangle bounds) {
		return getRect(shape, bounds, false);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Rectangles are joined with ";" in the layout the constructor splits.
		for (int i = 0; i < textBoxBounds.length; i++) {
			if (i > 0) buf.append(';');
			buf.append(textBoxBounds[i]);
		}
		return buf.toString();
	}

	/** One text rectangle: its four edges as formula arguments. */
	public static class TextBoxBounds implements Serializable {
		private static final long serialVersionUID = -1539232104306463386L;

		public Argument left;
		public Argument top;
		public Argument right;
		public Argument bottom;

		public TextBoxBounds(Argument left, Argument top, Argument right, Argument bottom) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}

		@Override
		public String toString() {
			return left + "," + top + "," + right + "," + bottom;
		}
	}
}
