/*
 * Converts a RatioBounds of fractional edges into the four DrawingML percentage values by scaling
 * each fraction with RateStPercentagePerRationBound. Left and top are measured from their own
 * edge, while right and bottom are measured as insets from the opposite edge. The bound field must
 * be assigned before any getter runs.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

public class DrawingMLExportCTRelativeRect extends DrawingMLCTRelativeRect{
    
    public RatioBounds bound = null;
    /**
     * Scale from a fraction to a percentage value: 0.25 becomes 25000 and 1.0 becomes 100000.
     */
    public int RateStPercentagePerRationBound = 100000;
    
    protected PictureBundle context = null;
    
    public DrawingMLExportCTRelativeRect( PictureBundle context ) {
        this.context = context;
    }
    

    @Override
    public final DrawingMLSTPercentage getLeft() {
        DrawingMLSTPercentage st = new DrawingMLSTPercentage();
        st.value = (int) ( bound.left * RateStPercentagePerRationBound );
        return st;
    }


    @Override
    public final DrawingMLSTPercentage getTop() {
        DrawingMLSTPercentage st = new DrawingMLSTPercentage();
        st.value = (int) ( bound.top * RateStPercentagePerRationBound );
        return st;
    }

    
    @Override
    public final DrawingMLSTPercentage getRight() {
        DrawingMLSTPercentage st = new DrawingMLSTPercentage();
        // Inset from the right: a right edge at 0.8 gives 100000 - 80000 = 20000, and the int cast
        // truncates before the subtraction.
        st.value = RateStPercentagePerRationBound - (int) ( bound.right * RateStPercentagePerRationBound );
        return st;
    }


    @Override
    public final DrawingMLSTPercentage getBottom() {
        DrawingMLSTPercentage st = new DrawingMLSTPercentage();
        st.value = RateStPercentagePerRationBound - (int) ( bound.bottom * RateStPercentagePerRationBound );
        return st;
    }
    
    
    /** Right edge as a plain percentage rather than an inset from the right. */
    public final DrawingMLSTPercentage getRightPercent() {
        DrawingMLSTPercentage st = new DrawingMLSTPercentage();
        st.value = (int) ( bound.right * RateStPercentagePerRationBound );
        return st;
    }
}
