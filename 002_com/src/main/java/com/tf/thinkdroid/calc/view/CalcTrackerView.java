package com.tf.thinkdroid.calc.view;

import android.content.Context;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.widget.track.TrackerHost;
import com.tf.thinkdroid.drawing.edit.DrawingTrackerView;

/**
 * This class is the tracker view for Calc.
 */
public class CalcTrackerView extends DrawingTrackerView {

    public CalcTrackerView(Context context) {
        super(context);
    }

    public void setShapeBoundsAdapter(TrackerHost shapeboundsadapter) {
        if(shapeboundsadapter != null) {
            Context context = getContext();
            // The touch slop comes from a dimension resource and is truncated to whole pixels.
            int touchSlop = (int) context.getResources().getDimension(R.dimen.larger_touch_slop);
            ShapeSelectionTracker javatemplate = new ShapeSelectionTracker((CalcViewerActivity) context, shapeboundsadapter, touchSlop);
            // The tracker is registered as its own target-change listener, so target changes are
            // handled by the same object that tracks them.
            javatemplate.mOnTargetChangeListener = javatemplate;
            setTracker(javatemplate);
        } else {
            setTracker(null);
        }
    }

}
