/*
 * Closes the shadow depth content given at construction when item 2131492904 is selected.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class ShadowContentHideListener implements ItemSelectionListener {
	final ShowPopupMenu menu;
	final DepthContent content;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		if (itemId == 2131492904) {
			// Checks the native library again, so the argument is 6 when it loads and 5 otherwise,
			// the same choice MainPanelPopupListener made on opening.
			int style = ImageEffects.loadNativeLibrary() ? 6 : 5;
			menu.popupHost.hideDepthContent(content.getId(), style);
		}
	}

	ShadowContentHideListener(ShowPopupMenu menu, DepthContent content) {
		this.menu = menu;
		this.content = content;
	}
}
