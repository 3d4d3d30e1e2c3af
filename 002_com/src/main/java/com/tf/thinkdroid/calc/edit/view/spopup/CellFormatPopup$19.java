package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class CellFormatPopup$19
    implements ItemSelectionListener
{

    /**
     * Only the id 0x7f0c0028 restores the saved selection. Other ids are ignored.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == 0x7f0c0028)
            owner.restoreSelection();
    }

    final CellFormatPopup owner;

    CellFormatPopup$19(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
