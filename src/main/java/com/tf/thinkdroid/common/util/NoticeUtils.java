package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * The notice a screen shows when it resumes while the external storage it writes to is not
 * mounted. It is shown once per process: after that it counts as dismissed.
 */
public final class NoticeUtils {

	private static boolean dismissed;

	private NoticeUtils() {
	}

	public static boolean isDismissed() {
		return dismissed;
	}

	public static boolean shouldShow(Context context) {
		boolean show = !FileUtils.isExternalStorageMounted()
				&& FileUtils.hasWriteExternalPermission(context);
		if (show) {
			dismissed = true;
		}
		return show;
	}
}
