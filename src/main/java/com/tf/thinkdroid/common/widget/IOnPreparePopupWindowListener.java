package com.tf.thinkdroid.common.widget;

/**
 * Called before a submenu popup window is shown.
 */
public interface IOnPreparePopupWindowListener {
	boolean onPreparePopupWindow();
}
