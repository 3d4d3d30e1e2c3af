/*
 * Ends cropping when the crop view is dismissed, by calling restoreShape on the owning
 * CropPictureAction.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.drawing.view.crop.DismissListener;

final class CropDismissListener implements DismissListener {
    final CropPictureAction owner;
    CropDismissListener(CropPictureAction owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.restoreShape();
    }
}
