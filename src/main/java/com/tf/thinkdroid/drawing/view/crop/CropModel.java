package com.tf.thinkdroid.drawing.view.crop;

import android.graphics.RectF;

import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;

import java.awt.Rectangle;

/**
 * The crop of a picture shape as CropView lays it out: the shape's frame, the picture's frame
 * (from the crop ratios) in shape units and in view pixels at the view's scale and scroll.
 */
final class CropModel {
    final IShape shape;
    final float scale;
    final int scrollX;
    final int scrollY;
    final float rotation;
    /** The shape's bounds, null for a shape without rectangular bounds. */
    Rectangle shapeBounds;
    /** The part of the picture the shape shows, as ratios of the picture. */
    RatioBounds ratioBounds;
    float shapeX, shapeY, shapeWidth, shapeHeight;
    float blipX, blipY, blipWidth, blipHeight;
    RectF shapeRect;
    RectF blipRect;

    /**
     * The model of the shape's current crop; ratioBounds, when given, stands for the crop of
     * the shape's picture. A shape without rectangular bounds gives a model without a shape.
     */
    CropModel(IShape shape, RatioBounds ratioBounds, float scale, int scrollX, int scrollY) {
        boolean rectangular = shape != null && shape.getBounds() instanceof RectangularBounds;
        this.shape = rectangular ? shape : null;
        this.scale = scale;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.rotation = shape == null ? 0f : (float) shape.getRotation();
        if (rectangular) {
            shapeBounds = ((RectangularBounds) shape.getBounds()).getRectangle(shape);
            this.ratioBounds = ratioBounds != null ? ratioBounds : shape.getBlipFormat().getRatioBounds();
        }
    }
}
