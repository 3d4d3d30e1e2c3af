/*
 * Zooms the document so that its original width fills the display width, by running the zoom
 * action with the current factor as old and the computed ratio as new. Nothing happens when there
 * is no root view.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;

public class ZoomFitToDisplay extends WriteAction {
    public ZoomFitToDisplay(WriteActivity activity, int actionID) {
        super(activity, actionID);
    }
    
	@Override
    protected void doIt(TFAction.Extras extras) {
		WriteActivity activity = getActivity();
		if (activity.getRootView() != null) {
			float factor = getFitToWidthZoomFactor(activity);
			activity.getAction(R.id.write_action_zoom).action(Zoom.createExtras(activity.getRootView().getZoomFactor(), factor));
		}
    }

	/**
	 * Get zoom factor that zoom a view to the screen width
	 */
	private static final float getFitToWidthZoomFactor(WriteActivity activity) {
		AndroidRootView rootView = activity.getRootView();
		float docWidth = rootView.getOriginalWidth();
		float screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Screen pixels over document width, so a 720-wide display and a 600-wide document give
		// 1.2.
		return screenWidth / docWidth;
	}

}
