/*
 * Integer bounding box grown one point at a time through union; setEmpty collapses it to the
 * origin, so a later union still includes (0, 0), and the centers truncate through integer
 * division.
 */
package com.jaldevex.pen.core;

class PenBound extends GestureInfo
{
	public int exactCenterX() {
    	return (this.left + this.right) / 2;
    }

	public int exactCenterY() {
    	return (this.top + this.bottom) / 2;
    }

	public void setEmpty() {
    	this.left = this.top = this.right = this.bottom = 0;
    }

    final void union(final int x, final int y) {
		if (this.left > x)
			this.left = x;
		if (this.right < x)
			this.right = x;

		if (this.top > y)
			this.top = y;
		if (this.bottom < y)
			this.bottom = y;
	}
}
