package com.lordedor.pansy3d.engine.common;

import android.opengl.Matrix;

/**
 * A 4x4 transform in OpenGL's column order, as the shaders take it.
 */
public class Matrix2 {
	public final float[] values = new float[16];
	private final float[] scratch = new float[16];

	public Matrix2() {
		setIdentity();
	}

	public final void setIdentity() {
		Matrix.setIdentityM(values, 0);
	}

	/** Makes this a rotation by the degrees about the axis. */
	public final void rotate(float degrees, float x, float y, float z) {
		Matrix.setRotateM(values, 0, degrees, x, y, z);
	}

	public final void scale(float x, float y, float z) {
		Matrix.scaleM(values, 0, x, y, z);
	}

	public final void translate(float x, float y, float z) {
		Matrix.translateM(values, 0, x, y, z);
	}

	/** result = other x this: this transform is applied first, then other's; result may be this. */
	public final void multiply(Matrix2 other, Matrix2 result) {
		Matrix.multiplyMM(scratch, 0, other.values, 0, values, 0);
		System.arraycopy(scratch, 0, result.values, 0, 16);
	}
}
