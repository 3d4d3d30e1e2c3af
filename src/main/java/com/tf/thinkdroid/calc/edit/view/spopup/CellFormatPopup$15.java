/*
 * Selection listener whose only job is to call the owner's restoreSelection when the selected item
 * id equals 0x7f0c0028; the first argument is unused.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$15
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        if(j == 0x7f0c0028)
            owner.restoreSelection();
    }

    final CellFormatPopup owner;

    public CellFormatPopup$15(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
