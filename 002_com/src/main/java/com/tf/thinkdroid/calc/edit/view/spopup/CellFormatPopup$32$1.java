package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class CellFormatPopup$32$1
    implements ItemSelectionListener
{

    /**
     * Only the id 0x7f0c0028 restores the saved selection, through the enclosing listener's owner.
     * Other ids are ignored.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == 0x7f0c0028)
            outer.owner.restoreSelection();
    }

    final CellFormatPopup$32 outer;

    CellFormatPopup$32$1(CellFormatPopup$32 listener)
    {
        outer = listener;
    }
}
