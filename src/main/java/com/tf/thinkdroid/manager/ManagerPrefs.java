/*
 * Lazily creates a single holder for the manager's private preferences file and reads settings
 * from it. Each getter returns a default when its key is missing: deletion confirmation defaults
 * to on, hidden files to off, and the back key to the first back-key option. The open, save and
 * back-key option lists are fixed and unmodifiable, so callers can read them but any attempt to
 * change them throws.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ManagerPrefs
{
	private static ManagerPrefs s_instance;
	
	private static String s_defaultBackKey;
	
	public final static List s_openOptions = Collections.unmodifiableList(Arrays.asList("specified", "ask"));
	
	public final static List s_saveOptions = Collections.unmodifiableList(Arrays.asList("specified", "ask"));
	
	public final static List s_backKeyOptions = Collections.unmodifiableList(Arrays.asList("toparent", "quit"));
	
	public SharedPreferences prefs;
	
	private ManagerPrefs(Context context, String name)
	{
		prefs = ((context).getSharedPreferences("TFManagerPrefs", Context.MODE_PRIVATE));
		
		// The instance exists before getBackKey can be called, so its fallback is always
		// "toparent", the first back-key option.
		s_defaultBackKey = s_backKeyOptions.get(0).toString();
	}
	
	public static ManagerPrefs getInstance(Context context)
	{
		if (s_instance == null) {
			s_instance = new ManagerPrefs(context, null);
		}
		return s_instance;
	}
	
	public final boolean isConfirmDeletion()
	{
		return prefs.getBoolean("confirm_deletion", true);
	}
	
	public final boolean isShowHiddenFiles()
	{
		return prefs.getBoolean("show_hidden_files", false);
	}
	
	public final String getBackKey()
	{
		return prefs.getString("back_key", s_defaultBackKey);
	}
}
