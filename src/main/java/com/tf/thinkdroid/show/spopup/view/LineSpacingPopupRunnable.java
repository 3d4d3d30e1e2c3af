/*
 * Runnable that opens the popup of contentIds[6] immediately when run, so the caller can post or
 * delay the opening.
 */
package com.tf.thinkdroid.show.spopup.view;

public final class LineSpacingPopupRunnable implements Runnable {
	final ShowPopupMenu menu;

	@Override
	public final void run() {
		menu.popupHost.showPopupImmediately(menu.activity.contentIds[6]);
	}

	public LineSpacingPopupRunnable(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
