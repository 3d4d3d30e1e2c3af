/*
 * Keeps drawing state in one Android Paint, which NativeCanvas reads through the package-visible
 * paint field, along with the NativeShader wrapper last set. Setters forward straight to that
 * Paint, and set copies both its state and the wrapper. Text measuring and font metrics read the
 * same Paint, so text size and typeface have to be set before measuring.
 */
package com.tf.thinkdroid.renderer;

import android.graphics.Paint;

import com.tf.common.renderer.NativeFontMetricsInt;

import zenrefen.jni.ZenrefenStub;

/**
 * Paint state over an android.graphics.Paint; the Style_, Cap_, Join_ and Align_ groups each
 * number their codes from 0.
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

	/**
	 * Indexed by the Style_ code, so code 1 gives STROKE; setStyle accepts only 0 to 2, and any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	private static final Paint.Style[] STYLES = { Paint.Style.FILL, Paint.Style.STROKE, Paint.Style.FILL_AND_STROKE };

	final Paint paint = new Paint();

	/**
	 * The Paint holds only the Android Shader, so the wrapper is kept here for getShader to
	 * return.
	 */
	private NativeShader shader;

	public static NativePaint create$() {
		return new NativePaint();
	}
	
	protected NativePaint(){};

	/**
	 * The android.graphics.Paint this paint draws with.
	 */
	public Paint getAndroidPaint() {
		return paint;
	}

	/**
	 * Copies the state of the given paint into this one.
	 */
	public void set(NativePaint paint) {
		this.paint.set(paint.paint);
		// The wrapper reference is shared, not copied, so both paints then refer to the same
		// NativeShader.
		this.shader = paint.shader;
	}

	public void setShader(NativeShader nativeShader) {
		shader = nativeShader;
		// Passing null clears the shader on the Paint as well as the wrapper.
		paint.setShader(nativeShader == null ? null : nativeShader.shader);
	}

	public NativeShader getShader() {
		return shader;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	public void setAlpha(int a) {
		paint.setAlpha(a);
	}

	public void setARGB(int a, int r, int g, int b) {
		paint.setARGB(a, r, g, b);
	}

	public void setTextSize(float textSize) {
		paint.setTextSize(textSize);
	}

	public void setUnderlineText(boolean b) {
		paint.setUnderlineText(b);
	}

	public void setStrikeThruText(boolean b) {
		paint.setStrikeThruText(b);
	}

	public float measureText(String str) {
		return paint.measureText(str);
	}

	/**
	 * Measures count characters of text, starting at index.
	 */
	public float measureText(char[] text, int index, int count) {
		return paint.measureText(text, index, count);
	}
	
	public void getFontMetrics(NativeFontMetricsInt metrics) {
		// Integer metrics for the current text size; top and ascent are negative because they lie
		// above the baseline.
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		metrics.top = fm.top;
		metrics.ascent = fm.ascent;
		metrics.descent = fm.descent;
		metrics.bottom = fm.bottom;
		metrics.leading = fm.leading;
	}

	public void setStyle(int style) {
		paint.setStyle(STYLES[style]);
	}

	public void setStrokeWidth(float width) {
		paint.setStrokeWidth(width);
	}

	public void setAntiAlias(boolean aa) {
		paint.setAntiAlias(aa);
	}
	
	/**
	 * Measures the widths of the given characters into bounds.
	 */
	public void getTextWidths(char[] text, int index, int count, float[] bounds) {
		// One width is written per character starting at bounds[0], so bounds needs at least count
		// entries.
		paint.getTextWidths(text, index, count, bounds);
	}
}
