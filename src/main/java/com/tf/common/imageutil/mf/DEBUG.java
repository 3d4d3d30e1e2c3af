package com.tf.common.imageutil.mf;

import android.util.Log;

/**
 * Trace output of the metafile player. A message is formatted and written only when its tag is
 * loggable at its priority (android.util.Log levels: 3 debug, 4 info, 5 warn, 6 error).
 */
public final class DEBUG {

	private DEBUG() {
	}

	public static void DEBUG(String tag, String format, Object... args) {
		DEBUG(Log.DEBUG, tag, format, args);
	}

	public static void DEBUG(int priority, String tag, String format, Object... args) {
		if (Log.isLoggable(tag, priority)) {
			Log.println(priority, tag, args.length == 0 ? format : String.format(format, args));
		}
	}
}
