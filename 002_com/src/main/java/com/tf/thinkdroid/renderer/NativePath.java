package com.tf.thinkdroid.renderer;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * Stub for a native path; the FillType_ and Direction_ values are int codes passed to the native
 * side, and they are mutable static fields, not constants.
 */
public class NativePath extends ZenrefenStub {

	public static int FillType_WINDING = 0;
	
	public static int FillType_EVEN_ODD = 1;
	
	public static int FillType_INVERSE_WINDING = 2;
	
	public static int FillType_INVERSE_EVEN_ODD = 3;
	
	public static int Direction_CW = 0;
	
	public static int Direction_CCW = 1;
	
	public static native NativePath create$();
	
	protected NativePath() {
		
	}

	public native void reset();

	public native void moveTo(float x, float y);

	public native void lineTo(float x, float y);

	public native void close();
	
	public native void addRect(float left, float top, float right, float bottom, int dir);
	
	public native void transform(NativeMatrix matrix);

	/**
	 * This overload writes its result into the second path.
	 */
	public native void transform(NativeMatrix matrix, NativePath pathDutput);
	
	public native void computeBounds(Rectangle dst, boolean unused);

	public native void addPath(NativePath bottomLeftPath);

	public native void offset(float dx, float dy);
}
