/*
 * Selection listener that reacts only when item itemIds[106] or itemIds[107] is selected. For
 * either one it calls the owner's showItem with the owner's current lastSelectedIndex; other ids
 * are ignored.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$14
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[106])
            owner.showItem(owner.lastSelectedIndex);
        else
        if(j == owner.itemIds[107])
            owner.showItem(owner.lastSelectedIndex);
    }

    final CellFormatPopup owner;

    public CellFormatPopup$14(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
