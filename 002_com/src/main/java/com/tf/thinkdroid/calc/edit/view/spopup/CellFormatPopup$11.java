package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem2;

final class CellFormatPopup$11
    implements ItemSelectionListener
{

    /**
     * Hands the spinner's selected value to that item's action under "decimalPlace" when j matches
     * itemIds[68]. The cancel id 0x7f0c0028 restores the saved selection instead.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[68])
        {
            ActionParams actionparams = new ActionParams();
            actionparams.put("decimalPlace", item.getSelected());
            // The acting item is taken from the depth content at itemIds[67], keyed by the
            // selected id j.
            BaseItem baseitem = (BaseItem)owner.popupManager.getDepthContent(owner.itemIds[67]).getItem(j);
            baseitem.onAction(actionparams);
            return;
        }
        if(j == 0x7f0c0028)
            owner.restoreSelection();
    }

    final CellFormatPopup owner;
    final SpinnerItem2 item;

    CellFormatPopup$11(CellFormatPopup cellformatpopup, SpinnerItem2 spinneritem2)
    {
        owner = cellformatpopup;
        item = spinneritem2;
    }
}
