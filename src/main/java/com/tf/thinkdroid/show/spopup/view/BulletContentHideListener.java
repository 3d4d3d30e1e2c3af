/*
 * Marks the menu's content as changed and closes the bullet depth content, contentIds[8], when
 * item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class BulletContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			menu.contentChanged = true;
			// The 7 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[8], 7);
		}
	}

	BulletContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
