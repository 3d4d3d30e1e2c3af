package com.tf.thinkdroid.write.ni.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Bluetooth bonds and links changed: the Bluetooth keyboard's state is asked for again. */
class AbstractWriteActivity$30 extends BroadcastReceiver {
	final AbstractWriteActivity outer;

	AbstractWriteActivity$30(AbstractWriteActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		outer.mChangeBluetoothState = true;
		outer.checkConnectionBluetoothKeyboard();
	}
}
