/*
 * Closes the shape color depth content contentIds[12] when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class ShapeColorContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// The 1 matches the value MainPanelPopupListener uses to open this content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[12], 1);
		}
	}

	ShapeColorContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
