/*
 * Callbacks for a popup being hidden, shown, docked or undocked, each given a tab id.
 */
package com.tf.thinkdroid.spopup.v2;

public interface PopupStateListener extends PopupEventListener {

	public void onPopupHidden(int tabId);
	
	public void onPopupShown(int tabId);
	
	public void onPopupDocked(int tabId);
	
	public void onPopupUndocked(int tabId);
}
