package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Surface;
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
	/**
	 * @return the display DPI in X direction
	 */
	public static float getXDpi(Display display) {
		return DisplayInfo.getXdpi(display);
	}
	/**
	 * @return the average of the X and Y display DPI, as TFConfiguration takes it
	 */
	public static float getDpi(Display display) {
		return (DisplayInfo.getXdpi(display) + DisplayInfo.getYdpi(display)) * 0.5f;
	}
	/**
	 * @return the display DPI; the same value as getDpi
	 */
	public static float getDisplayDensity(Display display) {
		return getDpi(display);
	}
	/**
	 * @return the logical density of the display, 1.0 on a 160 dpi screen
	 */
	public static float getDensity(Display display) {
		return DisplayInfo.getDensity(display);
	}
	/**
	 * @return true when the display is turned from its natural orientation, as DisplayInfo
	 *         takes it
	 */
	public static boolean isLandscape(Display display) {
		return DisplayInfo.getOrientation(display) != Surface.ROTATION_0;
	}
	public static float dipToPixels(Context context, float dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
	public static int dipToPixelsInt(Context context, int dip) {
		return Math.round(dipToPixels(context, dip));
	}
}
