/*
 * Closes the depth content contentIds[17], passing 1, when item 2131492904 is selected; any other
 * item leaves it open.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class DepthValueContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904)  {
			menu.popupHost.hideDepthContent(menu.activity.contentIds[17], 1);
		}
	}

	public DepthValueContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
