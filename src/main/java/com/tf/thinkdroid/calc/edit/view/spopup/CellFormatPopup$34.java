/*
 * Selection listener that maps three items to saveSelection calls with second arguments 1, 2 and
 * 3. itemIds[6] saves level itemIds[7], and the fixed id 0x7f0c0293 saves the constructor's
 * DepthContent by its id. itemIds[11] saves itemIds[12].
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$34
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[6])
        {
            owner.saveSelection(owner.itemIds[7], 1);
            return;
        }
        if(j == 0x7f0c0293)
        {
            owner.saveSelection(content.getId(), 2);
            return;
        }
        if(j == owner.itemIds[11])
            owner.saveSelection(owner.itemIds[12], 3);
    }

    final CellFormatPopup owner;
    /**
     * Set by the constructor. It is read only for its id when 0x7f0c0293 is selected.
     */
    final DepthContent content;

    public CellFormatPopup$34(CellFormatPopup cellformatpopup, DepthContent depthcontent)
    {
        owner = cellformatpopup;
        content = depthcontent;
    }
}
