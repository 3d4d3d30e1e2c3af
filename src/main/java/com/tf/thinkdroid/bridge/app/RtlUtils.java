package com.tf.thinkdroid.bridge.app;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.util.DirChooserUtils;

/**
 * The right-to-left and folder picking helpers that the save screens reach through the bridge;
 * the work is done by common.util.RtlUtils and DirChooserUtils.
 */
public class RtlUtils {

	/**
	 * True when the screen is laid out right to left: the app supports it and the locale is a
	 * right-to-left one.
	 */
	public static boolean isRtlLayout(Context context) {
		return com.tf.thinkdroid.common.util.RtlUtils.supportsRtl(context)
				&& com.tf.thinkdroid.common.util.RtlUtils.isRtl(context);
	}

	/**
	 * The intent of this app's folder picker, opening at dir; the chosen folder comes back under
	 * "selected_dir".
	 */
	public static Intent createFolderPickerIntent(Context context, String dir) {
		Intent intent = DirChooserUtils.createIntent(DirChooserUtils.LOCAL, null, dir);
		intent.setPackage(context.getPackageName());
		return intent;
	}
}
