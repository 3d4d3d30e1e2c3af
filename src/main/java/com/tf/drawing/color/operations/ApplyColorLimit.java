/*
 * Clamps the red, green, blue and alpha of a ColorSink into 0..1 in place. It holds no state, so
 * every instance equals every other and copy just makes a new one.
 */
package com.tf.drawing.color.operations;

import java.io.Serializable;

/**
 * Brings each component of the color back into 0..1 after other operations.
 */
public class ApplyColorLimit implements IColorOperation, Serializable {

	private static final long serialVersionUID = 8244525052402339581L;

	/**
	 * For example, 1.2 becomes 1 and -0.3 becomes 0.
	 */
	private static float limit(float v) {
		return Math.max(0f, Math.min(1f, v));
	}

	@Override
	public final void applyTo(ColorSink c) {
		c.red = limit(c.red);
		c.green = limit(c.green);
		c.blue = limit(c.blue);
		c.alpha = limit(c.alpha);
	}

	@Override
	public final IColorOperation copy() {
		return new ApplyColorLimit();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ApplyColorLimit;
	}

	@Override
	public int hashCode() {
		return ApplyColorLimit.class.hashCode();
	}
}
