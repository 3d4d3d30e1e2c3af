package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

/**
 * Apply listener for the time panel; it passes the selected index of the time-format spinner.
 */
final class CellFormatPopup$8
	implements ItemSelectionListener
{
	final CellFormatPopup popup;
	final SpinnerItem2 indexItem;
	
	CellFormatPopup$8(CellFormatPopup popup, final SpinnerItem2 indexItem) {
		this.popup = popup;
		this.indexItem = indexItem;
	}
	
	public final void onItemSelected(int groupId, int itemId) {
		// itemIds[56] is the time apply button, which lives inside the panel stored in
		// itemIds[55].
		if (itemId == popup.itemIds[56]) {
			ActionParams params = new ActionParams();
			params.put("index", indexItem.getSelected());
			
			DepthContent localDepthContent = popup.popupManager.getDepthContent(popup.itemIds[55]);
			// A null panel lookup would throw here, so the panel must still be registered when the
			// button fires.
			BaseItem item = (BaseItem) localDepthContent.findItemChild(itemId);
			item.onAction(params);
		} else if (itemId == 2131492904) {
			popup.restoreSelection();
		}
	}
}
