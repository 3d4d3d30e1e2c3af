/*
 * Presents a gradient's linear shade settings for export, turning GradientProperty's angle into a
 * fixed angle and passing its scaled flag through. gradientProperty must be assigned before either
 * getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTLinearShadeProperties extends DrawingMLCTLinearShadeProperties {
    protected PictureBundle context = null;
    
    public GradientProperty gradientProperty;

    public DrawingMLExportCTLinearShadeProperties(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getAng() {
        // The degree value is set on a DrawingMLSTAngle, which is then wrapped as the value of a
        // new positive fixed angle on every call.
        DrawingMLSTAngle angle = new DrawingMLSTAngle();
        angle.setDegrees(gradientProperty.angle);
        DrawingMLSTPositiveFixedAngle ang = new DrawingMLSTPositiveFixedAngle();
        ang.value = angle;
        return ang;
    }

    @Override
    public final Boolean getScaled() {
        return gradientProperty.scaled;
    }
}
