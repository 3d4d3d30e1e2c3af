/*
 * Steps the zoom down to the next lower preset in ZoomControls.ZOOM_VALUES through the zoom
 * action, then restarts the activity's timeout; at or below MIN_ZOOM it does nothing.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;

public class ZoomOut extends WriteAction {
    public ZoomOut(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
	@Override
    protected void doIt(TFAction.Extras extras) {
		WriteActivity activity = getActivity();
        if (activity.getRootView().getZoomFactor() > ZoomControls.MIN_ZOOM) {
        	int cur = Math.round(activity.getRootView().getZoomFactor() * 100);
        	int prev = Math.round(ZoomControls.MIN_ZOOM * 100);
        	// Scans from the last preset back and takes the first one below the current whole
        	// percent, which with ascending presets is the next lower step; 125 picks the largest
        	// preset under 125. If no preset is lower, MIN_ZOOM is used.
        	for (int i = ZoomControls.ZOOM_VALUES.length - 1; i >= 0; i--) {
        		if (cur > ZoomControls.ZOOM_VALUES[i]) {
        			prev = ZoomControls.ZOOM_VALUES[i];
        			break;
        		}
        	}
        	activity.getAction(R.id.write_action_zoom).action(Zoom.createExtras(activity.getRootView().getZoomFactor(), prev / 100f));
            activity.restartTimeOut();
        }
    }
	
	@Override
	public boolean isEnabled() {
		boolean isSuperEnablaed = super.isEnabled();
		return isSuperEnablaed;
	}
}
