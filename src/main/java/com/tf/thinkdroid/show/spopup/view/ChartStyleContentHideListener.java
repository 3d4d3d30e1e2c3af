/*
 * Hide listener that MainPanelPopupListener adds to a chart style content each time it opens one;
 * it closes that content on item 2131492904.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class ChartStyleContentHideListener implements ItemSelectionListener {
	final MainPanelPopupListener listener;
	final int contentId;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// Reaches the menu through the main panel listener, and 2 matches the opening call.
			listener.menu.popupHost.hideDepthContent(contentId, 2);
		}
	}

	ChartStyleContentHideListener(MainPanelPopupListener listener, int contentId) {
		this.listener = listener;
		this.contentId = contentId;
	}
}
