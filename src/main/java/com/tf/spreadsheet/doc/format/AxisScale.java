package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;

/**
 * This class represents the AxisScale object in ddf
 */
public final class AxisScale implements Cloneable {

	public Object clone() {
		return copy();
	}

	/* Indicate that base 10 log scaling is used */
	public boolean logScale;

	/* The lower bound of axis range */
	public double minimum;

	/* The upper bound of axis range */
	public double maximum;

	/* The major units */
	public double step;

	/* The absolute position of any axes */
	public double origin;

	/* The value at which another axis crosses this axis */
	public double scale;

	/* Reference to an axis epecifier */
	public ArrayList entries;

	public AxisScale(boolean flag, double min, double max, double st,
			double og, double sc) {

		logScale = flag;
		minimum = min;
		maximum = max;
		step = st;
		origin = og;
		scale = sc;
		entries = new ArrayList();
	}

	public final void addEntry(ScaledRef scaledref) {
		entries.add(scaledref);
	}

	/**
	 * The copy gets its own entries list holding the same references, so clone carries over the entries.
	 */
	public final AxisScale copy() {
		AxisScale axisScale = new AxisScale(logScale, minimum, maximum, step, origin, scale);
		axisScale.entries = entries == null ? null : new ArrayList(entries);
		return axisScale;
	}

	/**
	 * entries is compared by content, so a copy equals its source.
	 */
	public final boolean equals(Object obj) {
		boolean flag = false;

		if (obj != null && obj instanceof AxisScale) {
			AxisScale scale1 = (AxisScale) obj;

			if (logScale == scale1.logScale && minimum == scale1.minimum
					&& maximum == scale1.maximum && step == scale1.step
					&& origin == scale1.origin && scale == scale1.scale
					&& (entries == null ? scale1.entries == null : entries.equals(scale1.entries))) {
				flag = true;
			}
		}
		return flag;
	}
}
