/*
 * Exposes a stored fraction as a fixed-percentage value for export, wrapping it in a new
 * percentage simple type on each getVal call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLExportCTFixedPercentage extends DrawingMLCTFixedPercentage {
    double percentage;

    protected PictureBundle context = null;

    public DrawingMLExportCTFixedPercentage(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLSTFixedPercentage getVal() {
        DrawingMLSTFixedPercentage fixedPercentage = new DrawingMLSTFixedPercentage();
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        percentage.value = (int)(this.percentage * 100000);
        fixedPercentage.value = percentage;
        return fixedPercentage;
    }
}
