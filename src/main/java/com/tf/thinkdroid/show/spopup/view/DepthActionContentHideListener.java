/*
 * Closes the depth content contentIds[24], passing 3, when the callback's second argument equals
 * 2131492904.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class DepthActionContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int itemid, int index) {
		// The second argument, named index here, is the one compared, as the item id is in the
		// other hide listeners.
		if ( index == 2131492904) {				
			menu.popupHost.hideDepthContent(menu.activity.contentIds[24], 3);
		}
	}

	public DepthActionContentHideListener(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
