/*
 * Runnable that immediately shows the popup content stored at activity.contentIds[4] through the
 * menu's popup host, then calls refresh on every slide layout popup in the given array, in order.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.show.widget.SlideLayoutPopup;

public final class ShowPopupMenu$18 implements Runnable {
	final ShowPopupMenu menu;
	final SlideLayoutPopup[] layoutPopups;

	@Override
	public final void run() {
		menu.popupHost.showPopupImmediately(menu.activity.contentIds[4]);
		for (int i = 0; i < layoutPopups.length; i++) {
		    layoutPopups[i].refresh();
		}
	}

	public ShowPopupMenu$18(ShowPopupMenu menu, SlideLayoutPopup[] layoutPopups) {
		this.menu = menu;
		this.layoutPopups = layoutPopups;
	}
}
