package com.tf.thinkdroid.common.widget;

/**
 * Told when a submenu of an action bar item closes, with the id of that item.
 */
public interface ISubmenuUpdateListener {
	void update(int itemId);
}
