package com.tf.thinkdroid.calc.view.tab;

import android.content.res.Resources;

class Utils {

	/**
	 * Gets scale value from the layout value
	 * 
	 * @param res
	 * @param value
	 * @return
	 */
	static int getScaledValue(Resources res, int value) {
		// Rounds to the nearest pixel. For example, 10 at density 1.5 gives (int)(15.5) = 15.
		float density = res.getDisplayMetrics().density;
		return (int) (value * density + 0.5f);
	}
	
	/**
	 * Check if the string is empty title or not
	 * 
	 * @param s
	 * @return boolean
	 */
	static boolean isEmptyTitle(String s) {
		// Null, empty and whitespace-only strings all count as empty.
		return (s == null || s.trim().length() <= 0);
	}
}
