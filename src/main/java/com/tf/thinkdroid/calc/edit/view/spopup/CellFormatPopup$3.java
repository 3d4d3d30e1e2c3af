/*
 * Selection listener that maps five trigger items to saveSelection calls, passing a target level
 * id and a second argument from 1 to 4. The branches are tested in order and each returns after
 * its call. An id that matches none of them does nothing.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

public final class CellFormatPopup$3
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[30])
        {
            owner.saveSelection(owner.itemIds[31], 1);
            return;
        }
        if(j == 0x7f0c02a6)
        {
            // The fixed id 0x7f0c02a6 saves the DepthContent given to the constructor, by its own
            // id, rather than an itemIds entry.
            owner.saveSelection(content.getId(), 2);
            return;
        }
        if(j == owner.itemIds[73])
        {
            owner.saveSelection(owner.itemIds[75], 3);
            return;
        }
        if(j == owner.itemIds[77])
        {
            // take over the main panel's item before opening the next level
            owner.popupManager.getDepthContent(owner.itemIds[78]).setItem(0x7f0c02b3, owner.mainPanel.findItemById(0x7f0c02b3));
            owner.saveSelection(owner.itemIds[78], 4);
            return;
        }
        // itemIds[80] also passes 4, but for level itemIds[82], and without setting item
        // 0x7f0c02b3 first.
        if(j == owner.itemIds[80])
            owner.saveSelection(owner.itemIds[82], 4);
    }

    final CellFormatPopup owner;
    /**
     * Set by the constructor. It is used only for its id in the 0x7f0c02a6 branch.
     */
    final DepthContent content;

    public CellFormatPopup$3(CellFormatPopup cellformatpopup, DepthContent depthcontent)
    {
        owner = cellformatpopup;
        content = depthcontent;
    }
}
