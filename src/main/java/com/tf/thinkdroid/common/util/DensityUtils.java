package com.tf.thinkdroid.common.util;

import com.tf.thinkdroid.common.app.DisplayMetricsConfig;

/**
 * A class providing DPI relative conversion methods
 *
 */
public final class DensityUtils {

	/**
	 * Converts a density independent pixel value 
	 * to a real pixel value
	 */
	public static float dpToPx(float dp) {
		// Uses 160 dpi as the baseline: at 320 dpi, 10 dp gives 20 px.
		return dp * ( DisplayMetricsConfig.averageDpi / 160f );
	}
}
