/*
 * Selection listener that maps three trigger items to saveSelection calls. itemIds[132] saves
 * itemIds[133] with 1, and itemIds[136] saves itemIds[138] with 2. itemIds[143] saves itemIds[144]
 * with the constructor's index.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$18
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[132])
        {
            owner.saveSelection(owner.itemIds[133], 1);
            return;
        }
        if(j == owner.itemIds[136])
        {
            owner.saveSelection(owner.itemIds[138], 2);
            return;
        }
        if(j == owner.itemIds[143])
            owner.saveSelection(owner.itemIds[144], index);
    }

    final CellFormatPopup owner;
    /**
     * Set by the constructor. Only the itemIds[143] branch uses it, in place of a fixed number.
     */
    final int index;

    public CellFormatPopup$18(CellFormatPopup cellformatpopup, int i)
    {
        owner = cellformatpopup;
        index = i;
    }
}
