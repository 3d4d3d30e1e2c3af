/*
 * Turns a fractional percentage into a DrawingML positive fixed percentage by scaling it by 100000
 * into an int, held in a nested DrawingMLSTPercentage.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

public class DrawingMLExportCTPositiveFixedPercentage extends DrawingMLCTPositiveFixedPercentage {

    double percentage;
    protected PictureBundle context = null;

    public DrawingMLExportCTPositiveFixedPercentage(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getVal() {
        DrawingMLSTPositiveFixedPercentage returnVal = new DrawingMLSTPositiveFixedPercentage();
        DrawingMLSTPercentage valPercentage = new DrawingMLSTPercentage();
        // The cast truncates toward zero rather than rounding: 0.5 gives 50000, and 0.123456 gives
        // 12345 (from 12345.6).
        valPercentage.value = (int) (this.percentage * 100000.0);
        returnVal.value = valPercentage;
        return returnVal;
    }
}
