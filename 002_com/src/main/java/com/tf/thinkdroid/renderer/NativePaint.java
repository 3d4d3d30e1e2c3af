package com.tf.thinkdroid.renderer;

import com.tf.common.renderer.NativeFontMetricsInt;

import zenrefen.jni.ZenrefenStub;

/**
 * Stub for native paint state; the Style_, Cap_, Join_ and Align_ groups each number their codes
 * from 0.
 */
public class NativePaint extends ZenrefenStub {

	public static final int Style_FILL = 0;
	
	public static final int Style_STROKE = 1;
	
	public static final int Style_FILL_AND_STROKE = 2;
	
	public static final int Cap_BUTT = 0;
	
	public static final int Cap_ROUND = 1;
	
	public static final int Cap_SQUARE = 2;
	
	public static final int Join_MITER = 0;
	
	public static final int Join_ROUND = 1;
	
	public static final int Join_BEVEL = 2;
	
public static final int Align_LEFT = 0;
	
	public static final int Align_CENTER = 1;
	
	public static final int Align_RIGHT = 2;

	public static native NativePaint create$();
	
	protected NativePaint(){};

	/**
	 * Copies the state of the given paint into this one.
	 */
	public native void set(NativePaint paint);

	public native void setShader(NativeShader nativeShader);

	public native NativeShader getShader();

	public native void setColor(int color);

	public native void setAlpha(int a);

	public native void setARGB(int a, int r, int g, int b);

	public native void setTextSize(float textSize);

	public native void setUnderlineText(boolean b);

	public native void setStrikeThruText(boolean b);

	public native float measureText(String str);

	/**
	 * Measures count characters of text, starting at index.
	 */
	public native float measureText(char[] text, int index, int count);
	
	public native void getFontMetrics(NativeFontMetricsInt metrics);

	public native void setStyle(int style);

	public native void setStrokeWidth(float width);

	public native void setAntiAlias(boolean aa);
	
	/**
	 * Measures the widths of the given characters into bounds.
	 */
	public native void getTextWidths(char[] text, int index, int count, float[] bounds);
}
