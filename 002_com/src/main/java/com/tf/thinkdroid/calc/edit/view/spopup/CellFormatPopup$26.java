package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class CellFormatPopup$26
    implements ItemSelectionListener
{

    /**
     * On 0x7f0c0028 this returns to the depth content at itemIds[167] at the main panel's current
     * depth, instead of restoring the saved selection.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == 0x7f0c0028)
        {
            DepthContent depthcontent = owner.popupManager.getDepthContent(owner.itemIds[167]);
            owner.popupManager.switchToDepthContent(depthcontent, owner.mainPanel.getCurrentDepth());
        }
    }

    final CellFormatPopup owner;

    CellFormatPopup$26(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
