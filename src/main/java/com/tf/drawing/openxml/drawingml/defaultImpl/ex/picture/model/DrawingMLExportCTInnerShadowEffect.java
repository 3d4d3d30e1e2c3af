/*
 * Supplies a shape's inner shadow settings to the export model. The color choice comes from the
 * bundle's picture factory and carries the shadow color, with an alpha step when the opacity is
 * not 1. Blur radius, distance and direction are read from the shadow format, and each is returned
 * as null when it is zero. innerShadowFormat must be set before any getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTInnerShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

@SuppressWarnings("unused")
public class DrawingMLExportCTInnerShadowEffect extends DrawingMLCTInnerShadowEffect {
    public InnerShadowFormat innerShadowFormat = null;
    public IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTInnerShadowEffect(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {
        DrawingMLExportEGColorChoice colorChoice = context.picture.createEGColorChoice(context);
        // An existing DrawingMLMSOColor is copied, so the alpha operation is added to the copy
        // and not to the shadow format's own color.
        DrawingMLMSOColor color = innerShadowFormat.getColor() instanceof DrawingMLMSOColor ? ((DrawingMLMSOColor)innerShadowFormat.getColor()).copy() : new DrawingMLMSOColor(innerShadowFormat.getColor());
        // At opacity 1 the copied color is left as it is; an opacity of 0.75 appends alpha 0.75f.
        if (innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY) != 1) {
            color.addOperation(ColorOperationFactory.createAlpha((float)innerShadowFormat.getDoubleProperty(InnerShadowFormat.OPACITY)));
        }
        colorChoice.setColor(color);
        colorChoice.setShape(shape);
        return colorChoice;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRad() {
        // A blur radius of 0 gives null; any other long value, such as 38100, is put into the
        // coordinate unchanged.
        long blurRad = innerShadowFormat.getLongProperty(InnerShadowFormat.BLUR_RADIUS);
        if (blurRad == 0) {
            return null;
        }
        DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
        coordinate.value = blurRad;
        return coordinate;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getDist() {
        // The same zero-means-null rule as the blur radius applies: only a non-zero distance is
        // returned as a coordinate.
        long dist = innerShadowFormat.getLongProperty(InnerShadowFormat.DISTANCE);
        if (dist == 0) {
            return null;
        }
        DrawingMLSTPositiveCoordinate coordinate = new DrawingMLSTPositiveCoordinate();
        coordinate.value = dist;
        return coordinate;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getDir() {
        // A direction of 0 gives null. Otherwise the int is stored as the angle's raw value with
        // no unit conversion here, so the shadow format's own units are kept.
        int degree = innerShadowFormat.getIntProperty(InnerShadowFormat.DIRECTION);
        if (degree == 0) {
            return null;
        }
        DrawingMLSTPositiveFixedAngle angle = new DrawingMLSTPositiveFixedAngle();
        angle.setRawValue(Integer.valueOf(degree));
        return angle;
    }
}
