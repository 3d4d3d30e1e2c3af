/*
 * Panel listener that reacts only to item id 2131492904, by calling the popup's restoreSelection;
 * every other id is ignored.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$36
	implements ItemSelectionListener
{
	final CellFormatPopup popup;

	public CellFormatPopup$36(CellFormatPopup popup) {
		this.popup = popup;
	}

	public final void onItemSelected(int groupId, int itemId) {
		if (itemId == 2131492904) {
			popup.restoreSelection();
		}
	}
}
