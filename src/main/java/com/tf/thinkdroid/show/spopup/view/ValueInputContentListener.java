/*
 * Reacts to item selections in a depth content paired with a table value input item, either
 * closing that content or running the input item's action.
 */
package com.tf.thinkdroid.show.spopup.view;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.TableInputItem;

final class ValueInputContentListener implements ItemSelectionListener {
	final ShowPopupMenu menu;
	final DepthContent content;
	final int labelItemId;
	final TableInputItem valueInputItem;

	@Override
	public final void onItemSelected(int popupID, int itemId) {
		// Selecting the item with this fixed id hides this depth content in the popup host.
		if (itemId == 2131492904) {
			menu.popupHost.hideDepthContent(content.getId(), 2);
		}
		if (itemId == labelItemId) {
			valueInputItem.onAction(null);
			// Popups close after the action only while the host is unlocked and shows no docked
			// popup.
			if (!menu.popupHost.isLocked() && !menu.popupHost.isDockedPopupShown()) {
				menu.popupHost.hideAllPopups();
			}
		}
	}

	ValueInputContentListener(ShowPopupMenu menu, DepthContent content, int labelItemId, TableInputItem valueInputItem) {
		this.menu = menu;
		this.content = content;
		this.labelItemId = labelItemId;
		this.valueInputItem = valueInputItem;
	}
}
