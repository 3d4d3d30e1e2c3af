/*
 * Applies changed preferences through the activity and reloads the root view's children if that
 * changed its flow-view mode. It does nothing when there is no activity or root view.
 */
package com.tf.thinkdroid.write.viewer.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;

public class UpdatePreferences extends WriteAction {
    public UpdatePreferences(WriteActivity activity, int actionID) {
		super(activity, actionID);
    }
    
	@Override
    protected void doIt(TFAction.Extras extras) {
		WriteActivity activity = getActivity();
		if (activity != null) {
			AndroidRootView rootView = activity.getRootView();
			if (rootView != null) {
				boolean isFlowView = rootView.isFlowView();
				
				activity.onPreferencesChanged();
				if (isFlowView != rootView.isFlowView()) {
					rootView.loadChildren();
				}
			}
		}
    }
    

}
