/*
 * Sets up the spreadsheet editor's tracker view: it installs a CalcShapeBoundsTracker whose handle
 * radius scales with screen density, or no tracker when there is no adapter.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.TFConfiguration;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.drawing.edit.DrawingTrackerView;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;

public class CalcTrackerView extends DrawingTrackerView {

    /**
     * Create a new tracker view with the specified context.
     * 
     * @param context The context that this view runs on.
     */
    public CalcTrackerView(Context context) {
        super(context);
    }
    
    @Override
    public void setShapeBoundsAdapter(ShapeBoundsAdapter dsba, Tracker.OnTargetChangeListener<IShape> otcl) {
        if (dsba != null) {
            Context context = getContext();
            // The handle radius is five percent of the DPI, truncated to an int: 240 DPI gives 12
            // and 160 DPI gives 8.
            int sensibility = (int) (TFConfiguration.DPI * 0.05f);
            // The view's context must be a CalcEditorActivity, or this cast throws.
            ShapeBoundsTracker<IShape> tracker = new CalcShapeBoundsTracker((CalcEditorActivity)context, dsba, sensibility);
            tracker.setOnTargetChangeListener(otcl);
            setTracker(tracker);
        } else {
            setTracker(null);
        }
    }

    
}
