/*
 * Panel listener that ignores all ids except 2131492904, for which it calls restoreSelection on
 * the owning popup.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$38
	implements ItemSelectionListener
{
	final CellFormatPopup popup;

	public CellFormatPopup$38(CellFormatPopup popup) {
		this.popup = popup;
	}

	public final void onItemSelected(int groupId, int itemId) {
		if (itemId == 2131492904) {
			popup.restoreSelection();
		}
	}
}
