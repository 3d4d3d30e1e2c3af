package com.tf.thinkdroid.common.app;

import android.content.res.Resources;

/**
 * Facts about the screen of the device.
 */
public final class ScreenInfo {

	/** Dots per inch of the screen. */
	public static final float densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;

	private ScreenInfo() {
	}
}
