/*
 * Popup listener that acts on two callbacks and leaves the rest empty. Showing a popup sets the
 * state manager's pendingFlag. Selecting the fixed item id 2131493094 opens the depth content at
 * activity.contentIds[21] with argument 2. Selecting the action id given at construction opens
 * contentIds[24] with argument 3. The fixed id is tested first, so it wins if both ids are equal.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.PopupListener;

public final class ShowPopupMenu$21 implements PopupListener {
	final ShowPopupMenu menu;
	final int depthActionId;

	@Override
	public final void onPopupShown(int popupID) {
		menu.activity.getStateManager().pendingFlag = true;
	}

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131493094) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[21], 2);
		} else if (itemId == depthActionId) {
			menu.popupHost.showDepthContent(menu.activity.contentIds[24], 3);
		}
	}

	public ShowPopupMenu$21(ShowPopupMenu menu, int depthActionId) {
		this.menu = menu;
		this.depthActionId = depthActionId;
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
}
