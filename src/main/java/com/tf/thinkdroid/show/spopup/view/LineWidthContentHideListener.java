/*
 * Closes the line width depth content contentIds[13] when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class LineWidthContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// The 3 matches the value used when item 2131493147 opens this content in
			// MainPanelPopupListener.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[13], 3);
		}
	}

	LineWidthContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
