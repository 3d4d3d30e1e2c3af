/*
 * Flags the menu content as changed and closes the font color depth content contentIds[10] when
 * item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class FontColorContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			menu.contentChanged = true;
			// The 3 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[10], 3);
		}
	}

	FontColorContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
