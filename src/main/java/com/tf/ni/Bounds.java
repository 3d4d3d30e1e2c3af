package com.tf.ni;

/**
 * A rectangle in view pixels that the native engine fills in (caret, selection ends, shapes,
 * pages). right and bottom are exclusive, as in android.graphics.Rect.
 */
public class Bounds {

	public int left;
	public int top;
	public int right;
	public int bottom;

	public Bounds() {
	}

	public Bounds(int left, int top, int right, int bottom) {
		set(left, top, right, bottom);
	}

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void set(Bounds src) {
		set(src.left, src.top, src.right, src.bottom);
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	/** Whether the point lies inside (right and bottom excluded). */
	public boolean contains(int x, int y) {
		return x >= left && x < right && y >= top && y < bottom;
	}

	public int getX() {
		return left;
	}

	public int getY() {
		return top;
	}

	public int getWidth() {
		return right - left;
	}

	public int getHeight() {
		return bottom - top;
	}

	public int centerX() {
		return (left + right) / 2;
	}

	public int centerY() {
		return (top + bottom) / 2;
	}

	public boolean isEmpty() {
		return left >= right || top >= bottom;
	}

	/** Moves the rectangle by dx, dy, keeping its size. */
	public void moveBy(int dx, int dy) {
		left += dx;
		right += dx;
		top += dy;
		bottom += dy;
	}

	/** Moves the rectangle so that its top left corner is at x, y, keeping its size. */
	public void moveTo(int x, int y) {
		moveBy(x - left, y - top);
	}

	public void offset(int dx, int dy) {
		moveBy(dx, dy);
	}

	/** Tells whether the rectangle left, top, right, bottom meets this one (edges count). */
	public boolean intersects(int left, int top, int right, int bottom) {
		return left <= this.right && this.left <= right && top <= this.bottom && this.top <= bottom;
	}

	public boolean intersects(Bounds b) {
		return intersects(b.left, b.top, b.right, b.bottom);
	}

	@Override
	public String toString() {
		return "Bounds(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}
}
