package com.tf.thinkdroid.write.ni.util;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * How the word processor's screens meet the input method.
 */
public final class WriteInputMethodManagerUtils {

	private WriteInputMethodManagerUtils() {
	}

	/**
	 * Whether the input method shows its on-screen keyboard for the screen: no hardware keyboard is
	 * there, or its keys are hidden.
	 */
	public static boolean evaluateInputViewShown(Activity activity) {
		Configuration config = activity.getResources().getConfiguration();
		return config.keyboard == Configuration.KEYBOARD_NOKEYS
				|| config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES;
	}
}
