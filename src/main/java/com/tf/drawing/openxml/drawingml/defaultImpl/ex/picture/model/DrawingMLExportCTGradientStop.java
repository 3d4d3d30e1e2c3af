/*
 * Adapts one gradient color element to a gradient stop for export. Its color is given through a
 * color choice made by the bundle's picture factory, and its position as a percentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStop;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLExportCTGradientStop extends DrawingMLCTGradientStop {
    /**
     * element of gradient color list
     */
    GradientColorElement gradColorElement = null;
    IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTGradientStop(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {
        DrawingMLExportEGColorChoice colorChoice = context.picture.createEGColorChoice(context);
        // The element's color is passed on without a copy or an alpha step here; the two-stop
        // fallback in the gradient fill applies opacity before it builds its elements.
        colorChoice.setColor(gradColorElement.color);
        colorChoice.setShape(shape);
        return colorChoice;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getPos() {
        DrawingMLSTPositiveFixedPercentage pos = new DrawingMLSTPositiveFixedPercentage();
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        // The position is narrowed to float and set as a fraction, so the fallback's end stop at
        // pos 1 becomes fraction 1.0f.
        percentage.setFraction((float)gradColorElement.pos);
        pos.value = percentage;
        return pos;
    }
}
