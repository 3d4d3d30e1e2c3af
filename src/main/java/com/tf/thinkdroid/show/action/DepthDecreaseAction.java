/*
 * Lowers the depth value shown in the popup's number gallery item by 0.5, rounds it to three
 * decimals and keeps it at 0.01 or above. The new value is written both to the gallery item and to
 * the DepthContent object. The two step items are then shown or hidden for the limits, and the
 * gallery's apply button is updated.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

import java.math.BigDecimal;

public final class DepthDecreaseAction extends ShowAction {
    public DepthDecreaseAction(ShowEditorActivity editor, int actionId) {
        super(editor, 2131493162);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        ShowPopupMenu spopup = editor.getSpopupViewManager();
        DepthContent depthContent = spopup.contentHolder.getContent(spopup.popupConfig.contentKeys[17]);
        NumberGalleryItem item = (NumberGalleryItem) spopup.itemController.getItem(2131493160);
        // The step starts from the item's display text, so that text must parse as a float.
        float depth = Float.parseFloat(item.getDisplayValue()) - 0.5f;

        // round to three decimals and keep the depth at or above the minimum
        BigDecimal bigdecimal = new BigDecimal(depth);
        // A BigDecimal built from a float keeps its exact binary value. Rounding HALF_UP to three
        // places turns 1.01f - 0.5f, which is about 0.50999999, into 0.51.
        bigdecimal = bigdecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
        depth = bigdecimal.floatValue();
        // Starting from 0.5, the step gives 0.0, which is raised to 0.01.
        if(depth < 0.01) {
            depth = 0.01f;
        }

        // The item under this action's own id is hidden once the depth reaches 0.01. The item
        // under the increase action's id is hidden at 59.5 or above.
        spopup.itemController.setVisible(2131493162, depth > 0.01);
        spopup.itemController.setVisible(2131493161, depth < 59.5);
        
        spopup.itemController.setValue(2131493160, depth);
        depthContent.setObject(2131493160, depth);

        ((LineSpacingGallery) spopup.itemController.getItem(2131493159)).updateApplyButton();
        return false;
    }
}
