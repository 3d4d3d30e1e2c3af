/*
 * Stores a sub-rectangle as four fractions of a reference rectangle and maps it onto any concrete
 * rectangle through mapToRectangle. The fields are public and set directly or by the constructors;
 * the no-argument constructor gives the whole area 0, 0, 1, 1. Equality and hashing compare the
 * four doubles exactly.
 */
package com.tf.drawing;

import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A rectangle given as ratios of another: left, top, right and bottom edges from 0 to 1.
 */
public class RatioBounds implements Serializable, Cloneable {

	private static final long serialVersionUID = 2469373312101466282L;

	/** The whole rectangle. */
	public static final RatioBounds DEFAULT = new RatioBounds(0, 0, 1, 1);

	public double left;
	public double top;
	public double right;
	public double bottom;

	public RatioBounds() {
		this(0, 0, 1, 1);
	}

	public RatioBounds(double left, double top, double right, double bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/** The part of the rectangle these ratios name, rounded to whole units. */
	public final Rectangle mapToRectangle(Rectangle r) {
		double x = r.x + r.width * left;
		double y = r.y + r.height * top;
		double x2 = r.x + r.width * right;
		double y2 = r.y + r.height * bottom;
		// Edges are rounded only after taking min and max, so ratios with left above right or top
		// above bottom still give a non-negative size; for r = (10, 20, 100, 50) and ratios 0.25,
		// 0, 0.75, 1 the result is x 35, y 20, width 50, height 50.
		int ix = (int) Math.round(Math.min(x, x2));
		int iy = (int) Math.round(Math.min(y, y2));
		return new Rectangle(ix, iy, (int) Math.round(Math.max(x, x2)) - ix, (int) Math.round(Math.max(y, y2)) - iy);
	}

	@Override
	public Object clone() {
		return new RatioBounds(left, top, right, bottom);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RatioBounds)) return false;
		RatioBounds o = (RatioBounds) obj;
		return left == o.left && top == o.top && right == o.right && bottom == o.bottom;
	}

	@Override
	public int hashCode() {
		// Multiplication binds tighter than XOR, so the bits of top, right and bottom are scaled
		// by 31, 31² and 31³ before being folded together.
		long h = Double.doubleToLongBits(left) ^ 31 * Double.doubleToLongBits(top)
				^ 961 * Double.doubleToLongBits(right) ^ 29791 * Double.doubleToLongBits(bottom);
		return (int) (h ^ (h >>> 32));
	}

	@Override
	public String toString() {
		return "RatioBounds[" + left + ", " + top + ", " + right + ", " + bottom + "]";
	}
}
