package com.tf.drawing.color.operations;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A 5 by 5 matrix on colors: row i gives the new component i (red, green, blue, alpha) as the sum
 * of the old components times columns 0 to 3, plus column 4.
 */
public class ColorMatrix implements Serializable {

	private static final long serialVersionUID = -6396211211627770497L;

	private final float[][] m = new float[5][5];

	/** Sets the identity. */
	public final void reset() {
		for (int r = 0; r < 5; r++) {
			Arrays.fill(m[r], 0f);
			m[r][r] = 1f;
		}
	}

	public final void setEntry(int r, int c, float value) {
		m[r][c] = value;
	}

	public final float getEntry(int r, int c) {
		return m[r][c];
	}

	/** The new {red, green, blue, alpha} of the color. */
	public final float[] transform(ColorSink c) {
		float[] in = {c.red, c.green, c.blue, c.alpha, 1f};
		float[] out = new float[4];
		for (int r = 0; r < 4; r++) {
			float v = 0;
			for (int k = 0; k < 5; k++) {
				v += m[r][k] * in[k];
			}
			out[r] = v;
		}
		return out;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ColorMatrix && Arrays.deepEquals(m, ((ColorMatrix) obj).m);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(m);
	}
}
