package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

/**
 * Hides the depth content in contentIds[21] with style 2, the same style used when it is shown.
 */
public final class ShowPopupMenu$19 implements ItemSelectionListener {
	final ShowPopupMenu menu;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
	        menu.popupHost.hideDepthContent(menu.activity.contentIds[21], 2);
	    }
	}

	public ShowPopupMenu$19(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
