/*
 * Wraps a 16-float column-major matrix for android.opengl.Matrix calls. rotate replaces the
 * matrix, scale and translate compose onto its right side, and the push methods compose onto its
 * left, so a pushed transform applies after the existing one. multiply and the push methods go
 * through the scratch arrays so an operand may be this matrix itself.
 */
package com.lordedor.pansy3d.engine.common;

public class CsMatrix {
	public float mat[] = new float[16];
	
	public CsMatrix() {
		
	}
	
	public void identity() {
		android.opengl.Matrix.setIdentityM(mat, 0);
	}
	/**
	 * Replaces the whole matrix with a rotation, so any earlier contents are lost.
	 */
	public void rotate(float degree, int x, int y, int z) {
		android.opengl.Matrix.setRotateM(mat, 0, degree, x, y, z);
	}
	
	public void scale(float sx, float sy, float sz) {
		android.opengl.Matrix.scaleM(mat, 0, sx, sy, sz);
	}
	
	public void translate(float tx, float ty, float tz) {
		android.opengl.Matrix.translateM(mat, 0, tx, ty, tz);
	}
	
	/**
	 * Writing into tr first lets mA or mB be this same object, since multiplyMM must not write
	 * over an input it is still reading.
	 */
	public void multiply(CsMatrix mA, CsMatrix mB) {
		android.opengl.Matrix.multiplyMM(tr, 0, mA.mat, 0, mB.mat, 0);
		System.arraycopy(tr, 0, mat, 0, 16);
	}
	
	public static void multiply(float[] vecRes, CsMatrix mA, float vector[]) {
		android.opengl.Matrix.multiplyMV(vecRes, 0, mA.mat, 0, vector, 0);
	}
	
	/**
	 * Scratch buffers shared by the push methods, so one instance must not be used from two threads
	 * at once.
	 */
	float[] tm = new float[16];
	private final float[] tr = new float[16];
	public void pushRotate(float degree, int x, int y, int z) {
		android.opengl.Matrix.setIdentityM(tm, 0);
		android.opengl.Matrix.setRotateM(tm, 0, degree, x, y, z);
		
		System.arraycopy(mat, 0, tr, 0, 16);
		android.opengl.Matrix.multiplyMM(mat, 0, tm, 0, tr, 0);
	}
	public void pushScale(float sx, float sy, float sz) {
		android.opengl.Matrix.setIdentityM(tm, 0);
		android.opengl.Matrix.scaleM(tm, 0, sx, sy, sz);
		System.arraycopy(mat, 0, tr, 0, 16);
		android.opengl.Matrix.multiplyMM(mat, 0, tm, 0, tr, 0);
	}
	
	public void pushTranslate(float tx, float ty, float tz) {
		android.opengl.Matrix.setIdentityM(tm, 0);
		android.opengl.Matrix.translateM(tm, 0, tx, ty, tz);
		System.arraycopy(mat, 0, tr, 0, 16);
		android.opengl.Matrix.multiplyMM(mat, 0, tm, 0, tr, 0);
	}
	
	public void set(CsMatrix otherMatrix) {
		for ( int i = 0 ; i < mat.length ; i++ )
			mat[i] = otherMatrix.mat[i];
	}
}
