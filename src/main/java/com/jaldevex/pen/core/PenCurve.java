/*
 * Running length-weighted centroid of a path: each segment adds its midpoint weighted by its
 * length, while ccx and ccy keep the current endpoint relative to the centroid, so the absolute
 * point is wwx plus ccx.
 */
package com.jaldevex.pen.core;

// incremental weighted center
final class PenCurve
{
	/** point coord. */
	float ccx;

	float ccy;

	/** weight */
	float weight;

	/** weighted center */
	float wwx;

	float wwy;

	final void add(final float dx, final float dy) {
		this.addW(dx, dy, Line.getLineLength(dx, dy));
	}

	final void addW(final float dx, final float dy, final float dw) {
		final float fx = this.ccx + this.wwx + dx;
		final float fy = this.ccy + this.wwy + dy;
		this.weight += dw;
		// Incremental mean update: the midpoint, taken relative to the old center, moves the
		// center by its share dw / weight of the new total.
		this.wwx += (this.ccx + dx / 2f) * dw / this.weight;
		this.wwy += (this.ccy + dy / 2f) * dw / this.weight;
		this.ccx = fx - this.wwx;
		this.ccy = fy - this.wwy;
	}

	public final void clear() {
		weight = ccx = ccy = wwx = wwy = 0;
	}
}
