/*
 * Selection listener that compares the selected item id j against entries of the owner's itemIds
 * table and handles one group of option items. A master item, itemIds[117], enables or disables
 * the option items itemIds[118] to itemIds[131]. Items itemIds[121] and itemIds[122] are kept
 * paired. The confirm item, itemIds[116], packs every option's state into ActionParams, runs its
 * own action and hides the popup. itemIds[114] preselects defaults when the SheetProtectionAction
 * mode is 0, and id 0x7f0c0028 calls restoreSelection.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.calc.edit.action.SheetProtectionAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.ItemSelectionListener;
import com.tf.thinkdroid.spopup.v2.SPopupManager;
import com.tf.thinkdroid.spopup.v2.item.BaseItem;

public final class CellFormatPopup$13
    implements ItemSelectionListener
{

    public void onItemSelected(int i, int j)
    {
        // Read once for the toggle and pairing branches; the confirm and preset branches read
        // owner.popupManager again, which is the same field.
        SPopupManager spopupmanager = owner.popupManager;
        if(j == owner.itemIds[117])
        {
            // the option items are only editable while this item is selected
            DepthContent depthcontent1 = spopupmanager.getDepthContent(owner.itemIds[115]);
            // The master item's current selected state is written to all fourteen items
            // itemIds[118] through itemIds[131]. A new option item must be added both here and in
            // the confirm branch.
            boolean flag = depthcontent1.findItemById(owner.itemIds[117]).isSelected();
            depthcontent1.findItemById(owner.itemIds[118]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[119]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[120]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[121]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[122]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[123]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[124]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[125]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[126]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[127]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[128]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[129]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[130]).setEnabled(flag);
            depthcontent1.findItemById(owner.itemIds[131]).setEnabled(flag);
            return;
        }
        // Selecting itemIds[121] while itemIds[122] is off turns itemIds[122] on. The branch below
        // does the reverse, so neither click leaves 121 on with 122 off.
        if(j == owner.itemIds[121])
        {
            DepthContent depthcontent2 = spopupmanager.getDepthContent(owner.itemIds[115]);
            if(depthcontent2.findItemById(owner.itemIds[121]).isSelected() && !depthcontent2.findItemById(owner.itemIds[122]).isSelected())
            {
                depthcontent2.findItemById(owner.itemIds[122]).setSelected(true);
                return;
            }
        } else
        {
            if(j == owner.itemIds[122])
            {
                DepthContent depthcontent3 = spopupmanager.getDepthContent(owner.itemIds[115]);
                // Clearing itemIds[122] while itemIds[121] is still selected also clears
                // itemIds[121], which keeps the pairing from the other side.
                if(!depthcontent3.findItemById(owner.itemIds[122]).isSelected() && depthcontent3.findItemById(owner.itemIds[121]).isSelected())
                {
                    depthcontent3.findItemById(owner.itemIds[121]).setSelected(false);
                    return;
                }
            } else
            {
                if(j == owner.itemIds[116])
                {
                    // The states are read from the level named by owner.popupId, not from
                    // itemIds[115], so findItemById on this level must reach the option items.
                    DepthContent depthcontent = owner.popupManager.getDepthContent(owner.popupId);
                    ActionParams actionparams = new ActionParams();
                    // Key "11" carries the master item's state. Keys "0" to "10" map in order to
                    // itemIds[121] through itemIds[131]; for example "3" is itemIds[124] and "10"
                    // is itemIds[131].
                    actionparams.put("11", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[117]).isSelected()));
                    actionparams.put("0", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[121]).isSelected()));
                    actionparams.put("1", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[122]).isSelected()));
                    actionparams.put("2", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[123]).isSelected()));
                    actionparams.put("3", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[124]).isSelected()));
                    actionparams.put("4", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[125]).isSelected()));
                    actionparams.put("5", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[126]).isSelected()));
                    actionparams.put("6", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[127]).isSelected()));
                    actionparams.put("7", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[128]).isSelected()));
                    actionparams.put("8", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[129]).isSelected()));
                    actionparams.put("9", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[130]).isSelected()));
                    actionparams.put("10", Boolean.valueOf(depthcontent.findItemById(owner.itemIds[131]).isSelected()));
                    // Key "12" holds the toString text of item itemIds[119], not a Boolean, so
                    // whatever reads the params must expect a string under this key.
                    actionparams.put("12", depthcontent.findItemById(owner.itemIds[119]).toString());
                    ((BaseItem)depthcontent.findItemById(owner.itemIds[116])).onAction(actionparams);
                    owner.hidePopupIfShown();
                    return;
                }
                if(j == owner.itemIds[114])
                {
                    // Defaults are applied only when the action's mode is 0. In any other mode the
                    // branch falls through and the click has no effect.
                    if(((SheetProtectionAction)owner.activity.getAction(0x7f0c02ed)).mode == 0)
                    {
                        DepthContent depthcontent4 = owner.popupManager.getDepthContent(owner.itemIds[115]);
                        // The preset selects the level item together with both itemIds[121] and
                        // itemIds[122], which keeps the pairing enforced above. It then records
                        // the level with saveSelection and 5.
                        depthcontent4.findItemById(owner.itemIds[115]).setSelected(true);
                        depthcontent4.findItemById(owner.itemIds[121]).setSelected(true);
                        depthcontent4.findItemById(owner.itemIds[122]).setSelected(true);
                        owner.saveSelection(depthcontent4.getId(), 5);
                        return;
                    }
                } else
                if(j == 0x7f0c0028)
                {
                    owner.restoreSelection();
                    return;
                }
            }
        }
    }

    /**
     * The popup whose itemIds, popupManager, activity and selection methods every branch uses.
     */
    final CellFormatPopup owner;

    public CellFormatPopup$13(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
