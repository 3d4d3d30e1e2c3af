/*
 * Reads a keyboard state extra from each broadcast, records whether it equals the attached value,
 * and notifies the activity only when its overall attached-keyboard answer changes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The vendor's USB HID keyboard events: the keyboard state follows the event's state extra. */
class HidKeyboardReceiver extends BroadcastReceiver {
	final AbstractWriteActivity outer;
	final String keyStateName;
	final Integer keyAttached;
	final Integer keyDetached;

	HidKeyboardReceiver(AbstractWriteActivity outer, String keyStateName, Integer keyAttached, Integer keyDetached) {
		this.outer = outer;
		this.keyStateName = keyStateName;
		this.keyAttached = keyAttached;
		this.keyDetached = keyDetached;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as detached, because keyDetached is the default.
		int state = intent.getIntExtra(keyStateName, keyDetached.intValue());
		boolean had = outer.hasAttachedKeyboardDevice();
		outer.mExternalKeyboardState.mHidKeyboardAttached = state == keyAttached.intValue();
		// Comparing the answer before and after the update means repeated broadcasts of the same
		// state send no change notice.
		if (had != outer.hasAttachedKeyboardDevice()) {
			outer.notifyHardKeyboardChange();
		}
	}
}
