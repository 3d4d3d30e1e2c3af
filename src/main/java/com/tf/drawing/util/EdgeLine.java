package com.tf.drawing.util;

import java.awt.geom.Point2D;

/**
 * A straight line through two points, as y = slope * x + intercept, that tells on which side of
 * it a point lies.
 */
public class EdgeLine {

	public final double slope;
	public final double intercept;
	/** x of a vertical line, whose slope is infinite. */
	private final double verticalX;
	private final boolean vertical;

	public EdgeLine(double x1, double y1, double x2, double y2) {
		vertical = x1 == x2;
		verticalX = x1;
		slope = vertical ? Double.POSITIVE_INFINITY : (y2 - y1) / (x2 - x1);
		intercept = vertical ? Double.NaN : y1 - slope * x1;
	}

	public EdgeLine(Point2D start, Point2D end) {
		this(start.getX(), start.getY(), end.getX(), end.getY());
	}

	/** y of the line at x. */
	public final double yAt(double x) {
		return slope * x + intercept;
	}

	/** 1 when the point lies above the line (or right of a vertical one), -1 below, 0 on it. */
	public final int sideOf(double x, double y) {
		double d = vertical ? x - verticalX : y - yAt(x);
		return d > 0 ? 1 : d < 0 ? -1 : 0;
	}
}
