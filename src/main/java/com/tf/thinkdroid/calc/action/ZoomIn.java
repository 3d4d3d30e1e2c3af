/*
 * Action that raises the viewer's zoom factor by one fixed step of 0.25, capped at the activity's
 * maximum, then applies the result to the activity.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ZoomIn extends CalcViewerAction {

    public ZoomIn(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        //increase Zoom factor
        CalcViewerActivity dactivity = getActivity();
        
        float zoom = dactivity.getZoomFactor();
        zoom += 0.25;
        
        // The step is clamped rather than refused: if the maximum were 4.0, a factor of 3.9 would
        // become 4.15 and then 4.0.
        if(zoom > dactivity.getMaxZoomFactor()) {
            zoom = dactivity.getMaxZoomFactor();
        }
        
        dactivity.setZoomFactor(zoom);
    }

}
