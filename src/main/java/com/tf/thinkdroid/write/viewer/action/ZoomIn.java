/*
 * Steps the zoom up to the next preset in ZoomControls.ZOOM_VALUES through the zoom action, then
 * restarts the activity's timeout; at or above MAX_ZOOM it does nothing.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;

public class ZoomIn extends WriteAction {
    public ZoomIn(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
	@Override
    protected void doIt(TFAction.Extras extras) {
		WriteActivity activity = getActivity();
        if (activity.getRootView().getZoomFactor() < ZoomControls.MAX_ZOOM) {
        	// The comparison is in whole percent, and the first preset above the current value is
        	// taken, which with ascending presets is the next step; 1.25 becomes 125 and picks the
        	// first preset over 125. If no preset is larger, MAX_ZOOM is used.
        	int cur = Math.round(activity.getRootView().getZoomFactor() * 100);
        	int next = Math.round(ZoomControls.MAX_ZOOM * 100);
        	for (int i=0; i < ZoomControls.ZOOM_VALUES.length; i++) {
        		if (cur < ZoomControls.ZOOM_VALUES[i]) {
        			next = ZoomControls.ZOOM_VALUES[i];
        			break;
        		}
        	}
        	activity.getAction(R.id.write_action_zoom).action(Zoom.createExtras(activity.getRootView().getZoomFactor(), next / 100f));
            activity.restartTimeOut();
        }
    }
	
	@Override
	public boolean isEnabled() {
		boolean isSuperEnablaed = super.isEnabled();
		return isSuperEnablaed;
	}
}
