package com.tf.thinkdroid.write.ni.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Bluetooth bonds and links changed: the Bluetooth keyboard's state is asked for again. */
class BluetoothKeyboardStateReceiver extends BroadcastReceiver {
	final AbstractWriteActivity outer;

	BluetoothKeyboardStateReceiver(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		outer.mChangeBluetoothState = true;
		outer.checkConnectionBluetoothKeyboard();
	}
}
