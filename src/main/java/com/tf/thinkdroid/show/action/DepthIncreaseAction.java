/*
 * Raises the popup's depth value by 0.5, up to 59.5, and writes the result to the number gallery
 * item and to DepthContent. The same visibility rules as the decrease step then show or hide the
 * two step items, and the gallery's apply button is updated. Unlike the decrease step, no decimal
 * rounding is applied.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.spopup.view.ShowPopupMenu;
import com.tf.thinkdroid.show.widget.LineSpacingGallery;
import com.tf.thinkdroid.spopup.v2.DepthContent;
import com.tf.thinkdroid.spopup.v2.item.NumberGalleryItem;

public final class DepthIncreaseAction extends ShowAction {
    public DepthIncreaseAction(ShowEditorActivity editor, int actionId) {
        super(editor, 2131493161);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowEditorActivity editor = (ShowEditorActivity) getShowActivity();
        ShowPopupMenu spopup = editor.getSpopupViewManager();
        DepthContent depthContent = spopup.contentHolder.getContent(spopup.popupConfig.contentKeys[17]);
        NumberGalleryItem item = (NumberGalleryItem) spopup.itemController.getItem(2131493160);
        float depth = Float.parseFloat(item.getDisplayValue());

        // from the minimum value the first step goes straight to 0.5
        if(Math.abs(depth - 0.01) < 1e-07) {
            depth = 0.50f;
        } else {
            depth = depth + 0.50f;
            
            // Values past the top are capped: 59.2 + 0.5 = 59.7 becomes 59.5, and that value also
            // hides the increase item below.
            if(depth > 59.5) {
                depth = 59.50f;
            }
        }

        spopup.itemController.setVisible(2131493162, depth > 0.01);
        spopup.itemController.setVisible(2131493161, depth < 59.5);
        
        spopup.itemController.setValue(2131493160, depth);
        depthContent.setObject(2131493160, depth);

        ((LineSpacingGallery) spopup.itemController.getItem(2131493159)).updateApplyButton();
        return false;
    }
}
