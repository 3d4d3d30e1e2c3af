/*
 * Closes the depth content contentIds[16] when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class Shadow3dContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// The 6 matches the value used when the item equal to contentIds[15] opens this
			// content.
			menu.popupHost.hideDepthContent(menu.activity.contentIds[16], 6);
		}
	}

	Shadow3dContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
