/*
 * Tracks at most one USB keyboard in the activity's shared keyboard state. An added or changed
 * device that passes the hard-keyboard check is recorded with its id, and removing that same id
 * clears it. A change notice is sent only when the overall attached answer moves.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.hardware.input.InputManager;

/** Input devices coming and going: follows one full USB keyboard by its device id. */
class UsbKeyboardDeviceListener implements InputManager.InputDeviceListener {
	final AbstractWriteActivity outer;
	final InputManager inputManager;

	UsbKeyboardDeviceListener(AbstractWriteActivity outer, InputManager inputManager) {
		this.outer = outer;
		this.inputManager = inputManager;
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		AbstractWriteActivity$ExternalKeyboardState state = outer.mExternalKeyboardState;
		// While one keyboard is tracked, further keyboards are ignored, so only the first one's id
		// is kept.
		if (!state.mUsbKeyboardAttached && AbstractWriteActivity.checkHardKeyboard(inputManager.getInputDevice(deviceId))) {
			boolean had = outer.hasAttachedKeyboardDevice();
			state.mUsbKeyboardAttached = true;
			state.mUsbKeyboardId = deviceId;
			if (!had) {
				outer.notifyHardKeyboardChange();
			}
		}
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		AbstractWriteActivity$ExternalKeyboardState state = outer.mExternalKeyboardState;
		// Removals of other devices are ignored; when the tracked one goes, the id resets to -1.
		if (state.mUsbKeyboardAttached && state.mUsbKeyboardId == deviceId) {
			state.mUsbKeyboardAttached = false;
			state.mUsbKeyboardId = -1;
			if (!outer.hasAttachedKeyboardDevice()) {
				outer.notifyHardKeyboardChange();
			}
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		// A changed device is handled as an add. A device that now passes the keyboard check is
		// picked up, and one already tracked is left as it is.
		onInputDeviceAdded(deviceId);
	}
}
