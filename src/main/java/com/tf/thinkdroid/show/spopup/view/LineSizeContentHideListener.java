/*
 * Closes the depth content contentIds[21], passing 2, when item 2131492904 is selected; any other
 * item leaves it open.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class LineSizeContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
	        menu.popupHost.hideDepthContent(menu.activity.contentIds[21], 2);
	    }
	}

	public LineSizeContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
