/*
 * Opens the popup of contentIds[1] at once, then stores the current slide's fill color as the data
 * of item 2131492988 in the secondary panel.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.show.doc.Slide;

public final class BackgroundColorPopupRunnable implements Runnable {
	final ShowPopupMenu menu;

	@Override
	public final void run() {
		// The popup is shown before its item data is set, and the color is read from the slide
		// current at run time.
		menu.popupHost.showPopupImmediately(menu.activity.contentIds[1]);
		Slide slide = menu.activity.getCurrentSlide();
		int defaultBGColor = ShowPopupMenu.getSlideFillColor(slide);
		menu.secondaryPanel.setItemData(2131492988, Integer.valueOf(defaultBGColor));	
	}

	public BackgroundColorPopupRunnable(ShowPopupMenu menu) {
		this.menu = menu;
	}
}
