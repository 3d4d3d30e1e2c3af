/*
 * Keeps a shape's absolute bounds as one private java.awt.Rectangle and serves it through
 * ShapeRectBounds and RectConvertible, plus many getters and setters that reach the same values
 * under different names. Reads of the whole rectangle hand out copies and whole-rectangle writes
 * copy their argument, while the single-field setters change x, y, width or height in place.
 */
package com.tf.drawing;

import java.awt.Rectangle;

/**
 * Absolute bounds of a shape: a rectangle in the units of its holder.
 */
public class RectangularBounds implements ShapeRectBounds, RectConvertible {

	private static final long serialVersionUID = -4300964052282736071L;

	/**
	 * Owned by this object: constructors and setRectangle store a new Rectangle and every
	 * rectangle getter returns a new one, so changing a passed or returned rectangle never changes
	 * these bounds. Only the int setters write into it. The Rectangle copy constructor throws
	 * NullPointerException for a null argument.
	 */
	private Rectangle rect;

	public RectangularBounds() {
		rect = new Rectangle();
	}

	public RectangularBounds(Rectangle r) {
		rect = new Rectangle(r);
	}

	public static RectangularBounds create$() {
		return new RectangularBounds();
	}

	public static RectangularBounds create$(Rectangle r) {
		return new RectangularBounds(r);
	}

	/**
	 * The shape argument is not read, so the result is the same for any shape, including null.
	 */
	@Override
	public final Rectangle getRectangle(IShape shape) {
		return new Rectangle(rect);
	}

	@Override
	public final Rectangle toRectangle(IShape shape) {
		return new Rectangle(rect);
	}

	public final Rectangle toRectangle() {
		return new Rectangle(rect);
	}

	public final Rectangle getRectangle() {
		return new Rectangle(rect);
	}

	public final Rectangle getBounds() {
		return new Rectangle(rect);
	}

	public final Rectangle getRect() {
		return new Rectangle(rect);
	}

	public final void setRectangle(Rectangle r) {
		rect = new Rectangle(r);
	}

	public final void setBounds(Rectangle r) {
		setRectangle(r);
	}

	public final void setRect(Rectangle r) {
		setRectangle(r);
	}

	public final int getX() {
		return rect.x;
	}

	public final int getY() {
		return rect.y;
	}

	public final int getWidth() {
		return rect.width;
	}

	public final int getHeight() {
		return rect.height;
	}

	public final int getLeft() {
		return rect.x;
	}

	public final int getTop() {
		return rect.y;
	}

	public final int getIntWidth() {
		return rect.width;
	}

	public final int getIntHeight() {
		return rect.height;
	}

	public final int left() {
		return rect.x;
	}

	public final int top() {
		return rect.y;
	}

	public final int width() {
		return rect.width;
	}

	public final int height() {
		return rect.height;
	}

	public final void setX(int x) {
		rect.x = x;
	}

	public final void setLeft(int x) {
		rect.x = x;
	}

	public final void setTop(int y) {
		rect.y = y;
	}

	public final void setY(int y) {
		rect.y = y;
	}

	public final void setWidth(int width) {
		rect.width = width;
	}

	public final void setHeight(int height) {
		rect.height = height;
	}

	/**
	 * Builds a new object instead of calling Object.clone, so a copy is always a plain
	 * RectangularBounds with its own rectangle.
	 */
	@Override
	public Object clone() {
		return new RectangularBounds(rect);
	}

	public final RectangularBounds clone2() {
		return new RectangularBounds(rect);
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hash follow Rectangle, so two bounds match when x, y, width and height are
		// all equal.
		return obj instanceof RectangularBounds && ((RectangularBounds) obj).rect.equals(rect);
	}

	@Override
	public int hashCode() {
		return rect.hashCode();
	}

	@Override
	public String toString() {
		return "RectangularBounds[" + rect.x + ", " + rect.y + ", " + rect.width + ", " + rect.height + "]";
	}
}
