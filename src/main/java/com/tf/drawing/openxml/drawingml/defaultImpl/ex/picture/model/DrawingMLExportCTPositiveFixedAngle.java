/*
 * Wraps a degree value as a DrawingML positive fixed angle, creating a new simple-type object on
 * every getVal call and passing the degrees to setDegrees.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTPositiveFixedAngle extends DrawingMLCTPositiveFixedAngle {

    /**
     * Package-visible, so same-package code sets it directly; it stays 0 until set.
     */
    double degree;

    protected PictureBundle context = null;

    public DrawingMLExportCTPositiveFixedAngle(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getVal() {
        DrawingMLSTPositiveFixedAngle angle = new DrawingMLSTPositiveFixedAngle();
        angle.setDegrees(this.degree);
        return angle;
    }
}
