/*
 * Receives dock broadcasts and reads the state from the extra whose name is given at construction.
 * It compares that state with the three codes also given there and sets or clears the
 * dock-keyboard flag. Listeners are notified only when the overall keyboard presence flips.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Dock events: a keyboard dock counts as an attached keyboard until undocked. */
class DockKeyboardReceiver extends BroadcastReceiver {
	final AbstractWriteActivity outer;
	final String keyStateName;
	/**
	 * These codes are unboxed in onReceive, so none may be null.
	 */
	final Integer keyboardUndocked;
	final Integer undocked;
	final Integer keyboardDocked;

	DockKeyboardReceiver(AbstractWriteActivity outer, String keyStateName, Integer keyboardUndocked,
			Integer undocked, Integer keyboardDocked) {
		this.outer = outer;
		this.keyStateName = keyStateName;
		this.keyboardUndocked = keyboardUndocked;
		this.undocked = undocked;
		this.keyboardDocked = keyboardDocked;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as undocked and clears the flag.
		int state = intent.getIntExtra(keyStateName, undocked.intValue());
		boolean had = outer.hasAttachedKeyboardDevice();
		if (state == keyboardDocked.intValue()) {
			outer.mExternalKeyboardState.mDockKeyboardAttached = true;
		} else if (state == keyboardUndocked.intValue() || state == undocked.intValue()) {
			outer.mExternalKeyboardState.mDockKeyboardAttached = false;
		}
		// Compared with the snapshot, so docking while another keyboard is attached notifies
		// nothing.
		if (had != outer.hasAttachedKeyboardDevice()) {
			outer.notifyHardKeyboardChange();
		}
	}
}
