/*
 * Action that lowers the viewer's zoom factor by one fixed step of 0.25, never going below the
 * activity's minimum, then applies the result to the activity.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class ZoomOut extends CalcViewerAction {

    public ZoomOut(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        //decrease Zoom factor
        CalcViewerActivity dactivity = getActivity();
        
        float zoom = dactivity.getZoomFactor();
        zoom -= 0.25;
        
        // The step is clamped rather than refused: if the minimum were 0.5, a factor of 0.6 would
        // become 0.35 and then 0.5.
        if(zoom < dactivity.getMinZoomFactor()) {
            zoom = dactivity.getMinZoomFactor();
        }
        
        dactivity.setZoomFactor(zoom);
    }

}
