package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

final class CellFormatPopup$10
    implements ItemSelectionListener
{

    /**
     * Hands the spinner's selected index to that item's action when j matches itemIds[64]. The
     * cancel id 0x7f0c0028 restores the saved selection instead. Any other id does nothing.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[64])
        {
            ActionParams actionparams = new ActionParams();
            actionparams.put("index", item.getSelected());
            // The acting item is taken from the depth content at itemIds[63], keyed by the
            // selected id j.
            BaseItem baseitem = (BaseItem)owner.popupManager.getDepthContent(owner.itemIds[63]).getItem(j);
            baseitem.onAction(actionparams);
            return;
        }
        if(j == 0x7f0c0028)
            owner.restoreSelection();
    }

    final CellFormatPopup owner;
    final SpinnerItem2 item;

    CellFormatPopup$10(CellFormatPopup cellformatpopup, SpinnerItem2 spinneritem2)
    {
        owner = cellformatpopup;
        item = spinneritem2;
    }
}
