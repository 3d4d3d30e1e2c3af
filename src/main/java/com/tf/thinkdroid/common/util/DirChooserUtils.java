/*
 * Builds intents for the directory chooser action, carrying a title, a storage tag, an optional
 * icon and a starting directory, and reads the chosen directory back from the result intent.
 */
package com.tf.thinkdroid.common.util;

import android.content.Intent;

/**
 * Action for selecting a directory
 */
public class DirChooserUtils {
	public static final int LOCAL = 0;
	public static final int WEBTOP = 1;
	
	public static Intent createIntent(int type, String title) {
		// -1 means no icon, because only positive ids are put in the intent.
		return DirChooserUtils.createIntent(type, title, -1);
	}
	
	public static Intent createIntent(int type, String title, int iconid){
		Intent intent = new Intent("com.tf.intent.action.CHOOSE_DIRECTORY");
		intent.putExtra("title", title);
		intent.putExtra("dir_tag", getTypeString(type));
		if(iconid > 0){
			intent.putExtra("iconid", iconid);
		}
		return intent;
	}

	public static Intent createIntent(int type, String title, String defaultDir){
		Intent intent = createIntent(type, title);
		intent.putExtra("init_dir", defaultDir);
		return intent;
	}
	
	public static String getSelectedDir(Intent intent) {
		return (intent == null) ? null : intent.getStringExtra("selected_dir");
	}
	
    private static String getTypeString(int type) {
    	String tag;
    	switch (type) {
    	    case LOCAL:
    	        tag = "local";
    	        break;
    	    case WEBTOP:
    	        tag = "webtop";
    	        break;
    	    default:
    	    	// Only LOCAL and WEBTOP are mapped; any other type throws, so createIntent fails
    	    	// before it returns an intent.
    	    	throw new IllegalArgumentException();
    	}
    	return tag;
    }
}
