/*
 * Applies a new size to a shape once the user confirms the size dialog. The change goes to the
 * native interface only when width or height differs from the original, and the status is then
 * updated with code 8888246.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.UnitConverter;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

class ShapeBoundsConfirmListener implements OnSizeConfirmedListener {

    final WriteEditorActionManager manager;
    final int originalWidth;
    final int originalHeight;
    final double zoom;
    final ShapeInfo target;

    ShapeBoundsConfirmListener(WriteEditorActionManager manager, int originalWidth, int originalHeight, double zoom, ShapeInfo target) {
        this.manager = manager;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.zoom = zoom;
        this.target = target;
    }

    @Override
    public void onPositive(DialogInterface dialog, final int width, final int height) {
        if (originalWidth != width || originalHeight != height) {
            float px_w = UnitConverter.pixelsToPoints(width);
            float px_h = UnitConverter.pixelsToPoints(height);

            // Multiplying by zoom here and dividing by it below cancel out, so the stored size is
            // the pixel size in twips, rounded. For example, zoom 2.0 with 1000 twips gives 2000,
            // then 1000 again.
            float twips_w = (float)(UnitConverter.pointsToTwips(px_w) * zoom);
            float twips_h = (float)(UnitConverter.pointsToTwips(px_h) * zoom);

            // A copy of target takes the new width and height, so the native call receives both
            // the old and the new bounds.
            ShapeInfo shapeInfo = new ShapeInfo(target);
            shapeInfo.mW = Math.round((float)(twips_w / zoom));
            shapeInfo.mH = Math.round((float)(twips_h / zoom));

            manager.mNativeInterface.changeShapeBounds(manager.mWriteActivity.getDocId(), 2, target, shapeInfo, false, true, true);

            manager.updateStatus(8888246);
        }
    }
}
