/*
 * Closes the style chooser depth content given at construction when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class StyleChooserContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;
	final DepthContent content;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// The 4 matches the value MainPanelPopupListener uses when it opens the style chooser
			// content.
			menu.popupHost.hideDepthContent(content.getId(), 4);
		}
	}

	StyleChooserContentHideListener(ShowPopupMenu menu, DepthContent content) {
		this.menu = menu;
		this.content = content;
	}
}
