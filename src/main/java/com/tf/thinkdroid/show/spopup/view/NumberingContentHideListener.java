/*
 * Flags the menu content as changed and closes the numbering depth content contentIds[11] when
 * item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class NumberingContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			menu.contentChanged = true;
			// The 8 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[11], 8);
		}
	}

	NumberingContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
