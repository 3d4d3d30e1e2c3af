/*
 * Flags the menu content as changed and closes the font size depth content contentIds[9] when item
 * 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class FontSizeContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			menu.contentChanged = true;
			// The 2 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[9], 2);
		}
	}

	FontSizeContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
