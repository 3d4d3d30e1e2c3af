/*
 * Callback contract for running a numbered action against an activity, either plainly, with table
 * index input, with intent extras, or with a helper object and mask.
 */
package com.tf.thinkdroid.common.spopup;

import android.app.Activity;
import android.content.Intent;

public interface SPopupActionHandler {
	public void performAction(Activity activity, int actionId);
	public void performTableInputAction(Activity activity, int actionId, int[] indexes);
	public void performActionWithExtras(Activity activity, int actionId, Intent extras);
	void performActionWithExtras(Activity activity, Object Helper, int actionMask);
}
