package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * Size helpers for the popup widgets.
 */
public final class KPopupUtils {

	/** Side padding of the popup's ContentWrapper, in dip. */
	private static final int CONTENT_WRAPPER_PADDING = 2;

	/** Side padding of the popup's ContentView, in dip. */
	private static final int CONTENT_VIEW_PADDING = 2;

	private KPopupUtils() {
	}

	public static int dipToPixel(Context context, int dip) {
		return DeviceUtils.dpToPx(context, dip);
	}

	/**
	 * The padding, in dip, that a popup puts on each side of its items: the wrapper's and the
	 * content view's together.
	 */
	public static int getKPopupAllPadding() {
		return CONTENT_WRAPPER_PADDING + CONTENT_VIEW_PADDING;
	}
}
