/*
 * Turns a depth entry chosen in the side panel into a Float and applies it to the side panel, the
 * option content and the line-spacing gallery's apply button.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;

import java.util.List;

public final class DepthValueAction extends SelectDialogAction {

    public DepthValueAction(ShowEditorActivity showActivity, int id) {
        super(showActivity, R.id.CSTID_DEPTH_WHEELID);
    }

    @Override
    protected List getItems() {
        return null;
    }

    /**
     * Parses the item string and yields null rather than throwing when the text is null or not a
     * number: "2.5" gives 2.5f and "abc" gives null.
     */
    @Override
    protected Object createSelection(Object item) {
        String itemString = (String) item;
        Float value = null;
        if (itemString != null) {
            try {
                value = Float.parseFloat(itemString);
            } catch (NumberFormatException ignore) {
            }
        }
        return value;
    }

    @Override
    protected boolean applyItems(List choices, Object currentItem, ActionParams actionParams) {
        Float value = (Float) currentItem;

        ShowPopupMenu spopupViewManager = ((ShowEditorActivity) getShowActivity()).getSpopupViewManager();

        float lineSpace = value.floatValue();

        // Looks up the option content through an entry of the activity's content ID table. The
        // value is written to both this content and the side panel so that the two agree.
        DepthContent optionContent = spopupViewManager.popupHost.findChildById(spopupViewManager.activity.contentIds[17]);

        // One item stays visible only while the value is above 0.01, and the other only while it
        // is below 59.5. A value of 0 hides the first item and a value of 60 hides the second.
        spopupViewManager.sidePanel.setItemVisible(2131493162, lineSpace > 0.01);
        spopupViewManager.sidePanel.setItemVisible(2131493161, lineSpace < 59.5);
        spopupViewManager.sidePanel.setItemData(R.id.CSTID_DEPTH_WHEELID, Float.valueOf(lineSpace));
        optionContent.setItemData(R.id.CSTID_DEPTH_WHEELID, Float.valueOf(lineSpace));
        ((LineSpacingGallery)spopupViewManager.sidePanel.findItemById(R.id.SPopupMenuID_OptionContent_ID_LINESPACINGWHEELID)).updateApplyButton();

        return false;
    }

}
