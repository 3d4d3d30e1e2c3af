package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * Apply listener for the percentage panel; it passes only the selected decimal-place value.
 */
final class CellFormatPopup$9
	implements ItemSelectionListener
{
	final CellFormatPopup popup;
	final SpinnerItem2 decimalItem;
	
	CellFormatPopup$9(CellFormatPopup popup, final SpinnerItem2 decimalItem) {
		this.popup = popup;
		this.decimalItem = decimalItem;
	}
	
	public final void onItemSelected(int groupId, int itemId) {
		// itemIds[60] is the percentage apply button, which lives inside the panel stored in
		// itemIds[59].
		if (itemId == popup.itemIds[60]) {
			ActionParams params = new ActionParams();
			params.put("decimalPlace", decimalItem.getSelected());
			
			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[59]);
			BaseItem item = (BaseItem) localDepthContent.findItemChild(itemId);
			item.onAction(params);
		} else if (itemId == 2131492904) {
			popup.restoreSelection();
		}
	}
}
