/*
 * Callbacks for a tab's guide button being enabled or disabled and for changes to its action icon
 * or action layout resource.
 */
package com.tf.thinkdroid.spopup.v2;

public interface TabListener extends PopupEventListener {

	public void onGuideButtonChanged(int tabId, boolean enabled);

	public void onTabActionChanged(int tabId, int actionIconResId);

	public void onTabActionContentChanged(int tabId, int actionLayoutResId);
}
