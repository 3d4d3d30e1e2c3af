/*
 * Records whether the profile proxy lists any connected device, then closes the proxy at once. It
 * notifies the activity only when the overall attached-keyboard answer changes.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * Asks the input-device profile (4) whether a Bluetooth keyboard is connected, and hands the
 * profile back when answered.
 */
class BluetoothKeyboardProfileListener implements BluetoothProfile.ServiceListener {
	final AbstractWriteActivity outer;
	final BluetoothAdapter bluetoothAdapter;

	BluetoothKeyboardProfileListener(AbstractWriteActivity outer, BluetoothAdapter bluetoothAdapter) {
		this.outer = outer;
		this.bluetoothAdapter = bluetoothAdapter;
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy) {
		// Snapshot taken before the flag changes, so only a real transition notifies; if a USB
		// keyboard stays attached, losing Bluetooth notifies nothing.
		boolean had = outer.hasAttachedKeyboardDevice();
		outer.mExternalKeyboardState.mBluetoothKeyboardAttached = !proxy.getConnectedDevices().isEmpty();
		bluetoothAdapter.closeProfileProxy(profile, proxy);
		if (had != outer.hasAttachedKeyboardDevice()) {
			outer.notifyHardKeyboardChange();
		}
	}

	@Override
	public void onServiceDisconnected(int profile) {
		// Cleared without notifying listeners.
		outer.mExternalKeyboardState.mBluetoothKeyboardAttached = false;
	}
}
