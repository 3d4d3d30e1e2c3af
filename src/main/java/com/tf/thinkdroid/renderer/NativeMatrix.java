package com.tf.thinkdroid.renderer;

import android.graphics.Matrix;

import zenrefen.jni.ZenrefenStub;

/**
 * A transform matrix over android.graphics.Matrix; ScaleToFit_ values are int codes, not an enum.
 */
public class NativeMatrix extends ZenrefenStub {

	public static final int ScaleToFit_FILL = 0;
	
	public static final int ScaleToFit_START = 1;
	
	public static final int ScaleToFit_CENTER = 2;
	
	public static final int ScaleToFit_END = 3;
	
	final Matrix matrix = new Matrix();

	public static NativeMatrix create$() {
		return new NativeMatrix();
	}
	
	protected NativeMatrix() {

	}
	
	/**
	 * The android.graphics.Matrix this matrix stands for.
	 */
	public Matrix getAndroidMatrix() {
		return matrix;
	}

	public void setRotate(float degrees, float px, float py) {
		matrix.setRotate(degrees, px, py);
	}

	public void postRotate(float degrees, float px, float py) {
		matrix.postRotate(degrees, px, py);
	}

	/**
	 * Reads point pairs from src and writes the mapped points into dst.
	 */
	public void mapPoints(float[] src, float[] dst) {
		matrix.mapPoints(dst, src);
	}
}
