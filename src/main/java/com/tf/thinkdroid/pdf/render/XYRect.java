/*
 * Integer rectangle stored as an origin plus width and height. It offers edge-inclusive hit and
 * overlap tests, conversion to Android Rect and RectF, and in-place intersect, union and translate
 * operations that change this instance.
 */
package com.tf.thinkdroid.pdf.render;

import android.graphics.Rect;
import android.graphics.RectF;

public class XYRect {

	/**
	 * The right edge is x + width and the bottom edge is y + height; nothing here forces width or
	 * height to be non-negative.
	 */
	public int	x, y, width, height;

	public XYRect() {
	}

	public XYRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public XYRect(XYRect rect) {
		this.x = rect.x;
		this.y = rect.y;
		this.width = rect.width;
		this.height = rect.height;
	}

	/**
	 * Inclusive on every edge, so rectangles that only touch still count: (0,0,10,10) and
	 * (10,0,5,5) intersect because 10 <= 0 + 10.
	 */
	public static boolean intersects(XYRect rect1, XYRect rect2) {
		return ((rect2.x <= (rect1.x + rect1.width)) && (rect2.y <= (rect1.y + rect1.height)) && ((rect2.x + rect2.width) >= rect1.x) && ((rect2.y + rect2.height) >= rect1.y));
	}

	/**
	 * True when both rectangles share a row (same y and height) or a column (same x and width) and
	 * the other's span covers the pixel just past this one's far edge. For this (0,0,10,5),
	 * dstRect (11,0,4,5) adjoins but (12,0,4,5) does not, while an overlapping (5,0,10,5) also
	 * passes.
	 */
	public boolean adjoins(XYRect dstRect) {
		if (dstRect.y == y && dstRect.height == height) {
			if (dstRect.x > x + width + 1 || dstRect.x + dstRect.width < x + width + 1)
				return false;
		} else if (dstRect.x == x && dstRect.width == width) {
			if (dstRect.y > y + height + 1 || dstRect.y + dstRect.height < y + height + 1)
				return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Both far edges are inclusive, so the point (x + width, y + height) counts as inside.
	 */
	public boolean contains(int x2, int y2) {
		return (x2 >= x && x2 <= x + width && y2 >= y && y2 <= y + height);
	}

	public boolean contains(XYRect dstRect) {
		return (dstRect.x >= x) && (dstRect.y >= y) && (dstRect.x + dstRect.width <= x + width)
				&& ((dstRect.y + dstRect.height <= y + height));
	}

	/**
	 * Overloads rather than overrides Object.equals, so only calls typed as XYRect reach it;
	 * hash-based collections still compare by identity.
	 */
	public boolean equals(XYRect p) {
		return p.x == x && p.width == width && p.y == y && p.height == height;
	}

	public Rect getRect() {
		Rect rect = new Rect();

		rect.left = x;
		rect.top = y;
		rect.right = x + width;
		rect.bottom = y + height;

		return rect;
	}

	public RectF getRectF() {
		RectF rect = new RectF();

		rect.left = x;
		rect.top = y;
		rect.right = x + width;
		rect.bottom = y + height;

		return rect;
	}

	/**
	 * Clips this rectangle in place to dstRect. It first moves the left and top edges inward while
	 * keeping the right and bottom, then pulls the right and bottom edges in, clamping at 0. For
	 * this (0,0,10,10) and dstRect (4,2,3,20) the result is (4,2,3,8). A dstRect lying wholly to
	 * the right leaves width 0.
	 */
	public void intersect(XYRect dstRect) {
		if (dstRect.x >= x) {
			int tmp1 = x + width;
			x = Math.min(dstRect.x, x + width);
			width = tmp1 - x;
		}
		if (dstRect.y >= y) {
			int tmp1 = y + height;
			y = Math.min(dstRect.y, y + height);
			height = tmp1 - y;
		}

		if (dstRect.x + dstRect.width <= x + width) {
			width = Math.max(0, dstRect.x + dstRect.width - x);
		}
		if (dstRect.y + dstRect.height <= y + height) {
			height = Math.max(0, dstRect.y + dstRect.height - y);
		}
	}

	public void set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public void translate(int dx, int dy) {
		this.x += dx;
		this.y += dy;
	}

	/**
	 * Grows this rectangle to the bounding box of both. An empty rectangle is not skipped, so
	 * (0,0,0,0) united with (5,5,2,2) gives (0,0,7,7).
	 */
	public void union(int rx, int ry, int rwidth, int rheight) {
		int x1 = Math.min(x, rx);
		int y1 = Math.min(y, ry);
		int x2 = Math.max(x + width, rx + rwidth);
		int y2 = Math.max(y + height, ry + rheight);

		x = x1;
		y = y1;
		width = x2 - x1;
		height = y2 - y1;
	}

	public void union(XYRect dstRect) {
		int x1 = Math.min(x, dstRect.x);
		int y1 = Math.min(y, dstRect.y);
		int x2 = Math.max(x + width, dstRect.x + dstRect.width);
		int y2 = Math.max(y + height, dstRect.y + dstRect.height);

		x = x1;
		y = y1;
		width = x2 - x1;
		height = y2 - y1;
	}
}
