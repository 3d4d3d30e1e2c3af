/*
 * Installs or removes the shape selection tracker on a drawing tracker view. Given a listener,
 * setShapeBoundsAdapter builds a ShapeSelectionTracker, makes it its own target-change listener,
 * keeps it in shapeTracker and hands it to setTracker. Given null, it clears both.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.widget.track.TrackerChangeListener;
import com.tf.thinkdroid.drawing.edit.DrawingTrackerView;

/**
 * This class is the tracker view for Calc.
 */
public class CalcTrackerView extends DrawingTrackerView {

    /** the tracker that setShapeBoundsAdapter made, or null. */
    public ShapeSelectionTracker shapeTracker;

    public CalcTrackerView(Context context) {
        super(context);
    }

    public void setShapeBoundsAdapter(TrackerChangeListener shapeboundsadapter) {
        if(shapeboundsadapter != null) {
            Context context = getContext();
            // The dimension is read in pixels and the cast truncates any fraction, for example
            // 23.6 becomes 23.
            int touchSlop = (int) context.getResources().getDimension(R.dimen.larger_touch_slop);
            ShapeSelectionTracker javatemplate = new ShapeSelectionTracker((CalcViewerActivity) context, shapeboundsadapter, touchSlop);
            javatemplate.mOnTargetChangeListener = javatemplate;
            shapeTracker = javatemplate;
            setTracker(javatemplate);
        } else {
            shapeTracker = null;
            setTracker(null);
        }
    }

}
