/*
 * Returns the default Display from an activity's window manager, or null when no activity is
 * given.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.view.Display;

public final class ActivityDisplays {
	/**
	 * Activity의 WindowManager를 이용하여 Display를 구한다.
	 */
	public static Display getDefaultDisplay2(Activity targetActivity) {
		Display display = null;
		
		if (targetActivity!=null) {
			display = targetActivity.getWindowManager().getDefaultDisplay();
		}
		
		return display;
	}
}
