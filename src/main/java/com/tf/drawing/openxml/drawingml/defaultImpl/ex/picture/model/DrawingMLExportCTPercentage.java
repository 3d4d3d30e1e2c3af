/*
 * Exports a percentage held as a plain fraction in the package-private percentage field, which the
 * caller sets after construction.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLExportCTPercentage extends DrawingMLCTPercentage {

    /**
     * Export Picture context.
     */
    protected PictureBundle context = null;

    double percentage;

    public DrawingMLExportCTPercentage(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final DrawingMLSTPercentage getVal() {
        DrawingMLSTPercentage retVal = new DrawingMLSTPercentage();
        // Scales to thousandths of a percent and truncates toward zero, so 0.25 becomes 25000, 1.0
        // becomes 100000 and 0.123456 becomes 12345.
        retVal.value = (int) (percentage * 100000.0);

        return retVal;
    }
}
