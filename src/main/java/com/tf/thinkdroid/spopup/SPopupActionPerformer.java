/*
 * Runs the hosting activity's actions on behalf of popup items. Each perform method casts the
 * activity to ActionFrameWorkActivity, looks up the ViewAction registered under the given id and
 * runs it. Nothing happens when the activity is another type or has no action for that id. The
 * variants differ only in what they pack into ActionParams: nothing at all, an intent with
 * RESULT_OK, a selected object, or an int array wrapped in an intent plus a close-popup flag. The
 * selection and enabled-state hooks do nothing here.
 */
package com.tf.thinkdroid.spopup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.spopup.SPopupActionHandler;

public class SPopupActionPerformer implements SPopupActionHandler {

	public boolean isItemSelected(View view, Activity activity) {
		return false;
	}

	@Override
	public void performAction(Activity activity, int id) {
		if (activity instanceof ActionFrameWorkActivity){
			final ActionFrameWorkActivity act = (ActionFrameWorkActivity)activity;
			ViewAction action = act.getAction(id);
			if(null != action){
				// The action is triggered as a click, but with no source view, so it must not
				// depend on the view argument.
				action.onClick(null);
			}
		}
	}

	@Override
	public void performActionWithExtras(Activity activity, int id, Intent intent) {
		if (activity instanceof ActionFrameWorkActivity){			
			final ActionFrameWorkActivity act = (ActionFrameWorkActivity)activity;
			ViewAction action = act.getAction(id);
			if(null != action){
				// The caller's intent is passed with RESULT_OK, so the action handles it the same
				// way it handles a successful activity result.
				ActionParams params = new ActionParams();				
				ViewAction.setExtraIntent(params, intent);
				ViewAction.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
			}
		}
	}

	/**
	 * Selection and enabled state are not reflected back onto popup views by this handler.
	 */
	public void updateSelectedItem(View view, Activity act) {
		// Do nothing
	}

	public void updateEnabledItem(View view, Activity act) {
		// Do nothing
	}

	@Override
	public void performActionWithExtras(Activity activity, Object selected,
			int id) {
		if (activity instanceof ActionFrameWorkActivity){			
			final ActionFrameWorkActivity act = (ActionFrameWorkActivity)activity;
			ViewAction action = act.getAction(id);
			if(null != action){
				ActionParams params = new ActionParams(1);				
				ViewAction.setExtraSelected(params, selected);
				action.action(params);
			}
		}
	}

	@Override
	public void performTableInputAction(Activity activity, int id, int []value) {
		if (activity instanceof ActionFrameWorkActivity){			
			final ActionFrameWorkActivity act = (ActionFrameWorkActivity)activity;
			ViewAction action = act.getAction(id);
			if(null != action){
				ActionParams params = new ActionParams(1);
                                Intent intent = new Intent();
                                // The table values travel under the key "values" in a fresh
                                // intent, so the receiving action must read that key.
                                intent.putExtra("values", value);
				// The close-popup flag is set only in this variant, so a table input asks for the
				// popup to be closed once the action runs.
				params.putExtra("thinkdroid.action.closepopup", true);				
				ViewAction.setExtraIntent(params, intent);
				ViewAction.setExtraResultCode(params, Activity.RESULT_OK);
				action.action(params);
			}
		}
	}

}
