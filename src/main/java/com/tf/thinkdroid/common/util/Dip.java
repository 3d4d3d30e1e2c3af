package com.tf.thinkdroid.common.util;

import android.util.DisplayMetrics;

import com.tf.thinkdroid.common.app.TFConfiguration;

/**
 * Density conversions on the screen resolution held in TFConfiguration.DPI. As the callers use
 * them, px2dip turns a size given for a 160 dpi screen into pixels of this screen, and dip2px goes
 * the other way.
 */
public final class Dip {

	private Dip() {
	}

	/**
	 * Multiplies by DPI/160: at 240 DPI, 10 becomes 15.
	 */
	public static float px2dip(float px) {
		return TFConfiguration.DPI / DisplayMetrics.DENSITY_DEFAULT * px;
	}

	/**
	 * Divides by DPI/160, the inverse of px2dip: at 240 DPI, 15 becomes 10.
	 */
	public static float dip2px(float dip) {
		return dip / (TFConfiguration.DPI / DisplayMetrics.DENSITY_DEFAULT);
	}
}
