/*
 * Flags the menu content as changed and closes the font name depth content contentIds[23] when
 * item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class FontNameContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			menu.contentChanged = true;
			// The 1 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[23], 1);
		}
	}

	FontNameContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
