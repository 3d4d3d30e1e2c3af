/*
 * Builds a DrawingML positive percentage from a double fraction by multiplying it by 100000 and
 * storing the int in a DrawingMLSTPercentage, which the returned value wraps.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositivePercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

public class DrawingMLExportCTPositivePercentage extends DrawingMLCTPositivePercentage {

    /**
     * Holds the fraction form, so 1.25 becomes 125000 in getVal; it is package-visible and 0 until
     * set.
     */
    double percentage;

    protected PictureBundle context = null;

    public DrawingMLExportCTPositivePercentage(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositivePercentage getVal() {

        DrawingMLSTPositivePercentage returnVal = new DrawingMLSTPositivePercentage();
        DrawingMLSTPercentage valPercentage = new DrawingMLSTPercentage();
        // Casting drops the fractional part instead of rounding, so a product of 1.9 is stored as
        // 1.
        valPercentage.value = (int) (this.percentage * 100000.0);
        returnVal.value = valPercentage;
        return returnVal;
    }
}
