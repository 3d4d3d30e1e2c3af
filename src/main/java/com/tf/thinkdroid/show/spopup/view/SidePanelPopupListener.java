/*
 * Handles the side panel popup, where only item selection does anything and every other popup
 * callback is empty. One item runs an activity action and may then hide the popups; another opens
 * the depth content held in contentIds[17].
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.PopupListener;

public final class SidePanelPopupListener implements PopupListener {
	final ShowPopupMenu menu;

	public SidePanelPopupListener(ShowPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void onPopupShown(int popupID) {}
	@Override
	public final void onPopupHidden(int popupID) {}
	@Override
	public final void onPopupDocked(int popupID) {}
	@Override
	public final void onPopupUndocked(int popupID) {}
	@Override
	public final void onGuideButtonChanged(int popupID, boolean isStart) {}
	@Override
	public final void onValueChanged(Object oldValue, int itemId) {}
	@Override
	public final void onTabActionChanged(int itemId, int actionId) {}
	@Override
	public final void onTabActionContentChanged(int itemId, int actionId) {}
	@Override
	public final void onItemSelected(int popupID, int itemId) {
		// Runs the action, then hides all popups unless the host is locked or a docked popup is
		// shown.
		if (itemId == 2131492905) {
			// The action always runs first, whether or not the popups are hidden afterwards.
			menu.activity.getAction(2131493157).action(new ActionParams());
			if ( !menu.popupHost.isLocked() && !menu.popupHost.isDockedPopupShown())  {
				menu.popupHost.hideAllPopups();
			}
		} else if (itemId == 2131493160) {
			// Style 1 must stay equal to the style DepthValueContentHideListener passes when it
			// hides contentIds[17].
			menu.popupHost.showDepthContent(menu.activity.contentIds[17], 1);
		}

	}
}
