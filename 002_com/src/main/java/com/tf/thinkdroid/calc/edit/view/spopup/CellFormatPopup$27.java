package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;

final class CellFormatPopup$27
    implements ItemSelectionListener
{

    /**
     * Saves the target depth content and level for each entry. Levels 1 to 6 are fixed, except
     * that itemIds[166] uses the index given at construction. For 0x7f0c02cf the target is the id
     * of the content passed in.
     */
    public void onItemSelected(int i, int j)
    {
        if(j == owner.itemIds[147])
        {
            owner.saveSelection(owner.itemIds[149], 1);
            return;
        }
        if(j == 0x7f0c02cf)
        {
            owner.saveSelection(content.getId(), 2);
            return;
        }
        if(j == owner.itemIds[153])
        {
            owner.saveSelection(owner.itemIds[155], 3);
            return;
        }
        if(j == owner.itemIds[157])
        {
            owner.saveSelection(owner.itemIds[158], 4);
            return;
        }
        if(j == owner.itemIds[160])
        {
            owner.saveSelection(owner.itemIds[161], 5);
            return;
        }
        if(j == owner.itemIds[166])
        {
            owner.saveSelection(owner.itemIds[167], index);
            return;
        }
        if(j == owner.itemIds[163])
            owner.saveSelection(owner.itemIds[164], 6);
    }

    final CellFormatPopup owner;
    final DepthContent content;
    final int index;

    CellFormatPopup$27(CellFormatPopup cellformatpopup, DepthContent depthcontent, int i)
    {
        owner = cellformatpopup;
        content = depthcontent;
        index = i;
    }
}
