package com.tf.thinkdroid.manager.online;

/**
 * A screen that shows the actions of an online file list, updated when its selection changes.
 */
public interface IOnlineActivity {

	void updateTopMenu();
}
