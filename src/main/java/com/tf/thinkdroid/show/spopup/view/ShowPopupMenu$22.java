/*
 * Popup listener whose only effect is to set the state manager's stateFlag each time a popup is
 * shown; every other callback, item selection included, is left empty. It holds the menu only to
 * reach the activity and its state manager.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.PopupListener;

public final class ShowPopupMenu$22 implements PopupListener {
	final ShowPopupMenu menu;

	@Override
	public final void onPopupShown(int popupID) {
		menu.activity.getStateManager().stateFlag = true;
	}

	public ShowPopupMenu$22(ShowPopupMenu menu) {
		this.menu = menu;
	}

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
	public final void onTabActionContentChanged(int itemId,int actionId) {}
	@Override
	public final void onItemSelected(int popupID, int itemId) {}
}
