package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * Apply listener for the accounting panel; it takes the selected symbol and decimal-place values
 * when the button is pressed.
 */
final class CellFormatPopup$6
	implements ItemSelectionListener
{
	final CellFormatPopup popup;
	final SpinnerItem2 symbolItem;
	final SpinnerItem2 decimalItem;
	
	CellFormatPopup$6(CellFormatPopup popup, final SpinnerItem2 symbolItem,
			final SpinnerItem2 decimalItem) {
		this.popup = popup;
		this.symbolItem = symbolItem;
		this.decimalItem = decimalItem;
	}
	
	public final void onItemSelected(int groupId, int itemId) {
		// itemIds[47] is the accounting apply button, and itemIds[46] is the panel that contains
		// it.
		if (itemId == popup.itemIds[47]) {
			ActionParams params = new ActionParams();
			params.put("symbolIndex", symbolItem.getSelected());
			params.put("decimalPlace", decimalItem.getSelected());
			
			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[46]);
			// The pressed button is found inside its own panel, and it runs the action with the
			// collected values.
			BaseItem item = (BaseItem) localDepthContent.findItemChild(itemId);
			item.onAction(params);
		} else if (itemId == 2131492904) {
			popup.restoreSelection();
		}
	}
}
