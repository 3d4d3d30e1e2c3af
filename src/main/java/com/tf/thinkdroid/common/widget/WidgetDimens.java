package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.content.res.Resources;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * A static utility class to get the dimension values of the widgets.
 */
	public final class WidgetDimens {
	
	/**
	 * Gets the sum of several padding and margin dimensions.
	 * 
	 * @param context	the context to retrieve a resource.
	 * @return			a padding size.
	 */
	public static final int getTotalPadding(Context context) {
		// Returns the sum of five dimension resources, in pixels.
		Resources res = context.getResources();
		int padding = res.getDimensionPixelSize(2131296331) +
					res.getDimensionPixelSize(2131296330) +
					res.getDimensionPixelSize(2131296333) +
					res.getDimensionPixelSize(2131296335) +
					res.getDimensionPixelSize(2131296326);
		return padding;
	}
	
	/**
	 * Tells you if the app runs on a large screen device.
	 * 
	 * @param context	the context to retrieve a resource.
	 * @return			true if a large screen.
	 **/
	public static boolean isLargeScreen(Context context) {
		// Large screen here means only the extra-high-density check, not the physical size.
		return DeviceUtils.isXHighDpi(context);
	}

	/**
	 * The height of a context menu bar, in pixels.
	 */
	public static int getContextMenuHeight(Context context) {
		return context.getResources().getDimensionPixelSize(com.tf.thinkdroid.common.R.dimen.contextmenu_height);
	}
}
