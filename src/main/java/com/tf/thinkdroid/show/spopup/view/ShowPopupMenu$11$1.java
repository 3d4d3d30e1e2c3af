package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

/**
 * Closes the chart style content it was attached to, using style 2 as when it is shown.
 */
final class ShowPopupMenu$11$1 implements ItemSelectionListener {
	final ShowPopupMenu$11 listener;
	final int contentId;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			listener.menu.popupHost.hideDepthContent(contentId, 2);
		}
	}

	ShowPopupMenu$11$1(ShowPopupMenu$11 listener, int contentId) {
		this.listener = listener;
		this.contentId = contentId;
	}
}
