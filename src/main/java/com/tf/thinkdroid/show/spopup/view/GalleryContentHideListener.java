/*
 * Closes the gallery depth content given at construction when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class GalleryContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;
	final DepthContent content;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// The 5 matches the value MainPanelPopupListener uses when it opens the gallery
			// content.
			menu.popupHost.hideDepthContent(content.getId(), 5);
		}
	}

	GalleryContentHideListener(ShowPopupMenu menu, DepthContent content) {
		this.menu = menu;
		this.content = content;
	}
}
