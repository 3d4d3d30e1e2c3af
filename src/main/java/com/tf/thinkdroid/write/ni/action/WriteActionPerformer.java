/*
 * Forwards popup action callbacks to the write activity's action manager, picking the
 * performAction overload by the extra argument: none, an Intent, a row/column array or a source
 * object; other activities' callbacks are dropped.
 */
package com.tf.thinkdroid.write.ni.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tf.thinkdroid.common.spopup.SPopupActionHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteActionPerformer implements SPopupActionHandler {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performAction(Activity activity, int actionId) {
		// instanceof is false for null, so a null activity is also a no-op.
		if(activity instanceof AbstractWriteActivity){
			((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performActionWithExtras(Activity activity, int actionId, Intent data) {
		if(activity instanceof AbstractWriteActivity){
			((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId, data);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performTableInputAction(Activity activity, int actionId, int[] inputRowCol) {
		// The array goes on unchanged; the action manager decides its length and meaning.
		if(activity instanceof AbstractWriteActivity){
			((AbstractWriteActivity)activity).getWriteActionManager().performAction(actionId, inputRowCol);
		}
	}
	
	public boolean isItemSelected(View source, Activity activity) {
		// No item ever reports as selected, and the two update methods below do nothing.
		return false;
	}

	public void updateEnabledItem(View source, Activity activity) {
	}

	public void updateSelectedItem(View source, Activity activity) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void performActionWithExtras(Activity activity, Object source, int btnId) {        
	    // Here the button id serves as the action id and the source object is the extra.
	    if(activity instanceof AbstractWriteActivity){
            ((AbstractWriteActivity)activity).getWriteActionManager().performAction(btnId, source);
        }
    }	
}
