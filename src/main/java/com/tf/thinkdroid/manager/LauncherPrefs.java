/*
 * Lazily creates one process-wide holder for the launcher's private preferences file. Building
 * that holder also fixes the default back-key choice.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

public final class LauncherPrefs
{
	private static LauncherPrefs s_instance;
	
	private static String defaultBackKey;
	
	public final static String[] backKeyOptions = {
		"toparent",
		"quit"
	};
	
	public SharedPreferences prefs;
	
	private LauncherPrefs(Context context)
	{
		prefs = context.getSharedPreferences("ViewerLauncherPrefs", Context.MODE_PRIVATE);

		// The field is static but is set here, so it holds "toparent" only after getInstance has
		// built the instance once.
		defaultBackKey = backKeyOptions[0].toString();
	}
	
	public static LauncherPrefs getInstance(Context context)
	{
		if (s_instance == null) {
			s_instance = new LauncherPrefs(context);
		}
		return s_instance;
	}
}
