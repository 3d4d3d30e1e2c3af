/*
 * Lets a caller adjust an action bar's items before its menu is prepared.
 */
package com.tf.thinkdroid.common.widget;

public interface OnPrepareOptionsMenuListener {
	boolean onPrepareOptionsMenu(ActionBarController actionBar);
}
