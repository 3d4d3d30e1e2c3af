package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.view.Display;
import android.view.Window;

import com.tf.thinkdroid.common.system.DisplayInfo;

/**
 * Utility functions for screen display
 *
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}
	/**
	 * @return the display of specified activity
	 */
	public static Display getDisplay(Activity activity) {
		// A null activity gives a null display, which the dpi getters turn into 0.
		return (activity != null) ? activity.getWindowManager().getDefaultDisplay() : null;
	}
	/**
	 * @return the display of specified window
	 */
	public static Display getDisplay(Window window) {
		return (window != null) ? window.getWindowManager().getDefaultDisplay() : null;
	}
	/**
	 * @return the display DPI in X direction of the Activity
	 */
	public static float getXdpi(Activity activity) {
		Display display = getDisplay(activity);
		// 0 means no display was available; callers dividing by it must check for this.
		return (display != null) ? DisplayInfo.getXdpi(display) : 0.0f;
	}
	/**
	 * @return the display DPI in Y direction of the Activity
	 */
	public static float getYdpi(Activity activity) {
		Display display = getDisplay(activity);
		return (display != null) ? DisplayInfo.getYdpi(display) : 0.0f;
	}
}
