/*
 * Holds the shape chosen when the size dialog opened, so that confirming applies the entered width
 * and height, in pixels, to that shape through ResizeShapeAction.resizeShape; only the positive
 * button is handled.
 */
package com.tf.thinkdroid.show.action;

import android.content.DialogInterface;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;

final class ResizeDialogListener implements OnSizeConfirmedListener {
    final ResizeShapeAction owner;
    final IShape shape;
    ResizeDialogListener(ResizeShapeAction owner, IShape shape) {
        this.owner = owner;
        this.shape = shape;
    }
    @Override
    public void onPositive(DialogInterface dialog, int width, int height) {
        owner.resizeShape(shape, width, height);
    }
}
